/*
 * Makes a GridLayout behave like a radio group, so that checking one RadioButton child unchecks
 * the one checked before. When a RadioButton is added, the hierarchy listener gives it an id if it
 * has none and attaches the shared check listener. When a button becomes checked, the listener
 * unchecks the button whose id is in mCheckedId, setting suppressCheckChange so that uncheck is
 * ignored. It then records the new id and notifies the optional listener. addView does the same
 * for a button that is already checked when added.
 */
package com.quanenia.ikkkle.accoun.ucidkfk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.RadioButton

class RadioGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : GridLayout(context, attrs, defStyle) {

    interface OnCheckedIdChangedListener {
        fun onCheckedIdChanged(radioGroup: RadioGridLayout, checkedId: Int)
    }

    private var onCheckedIdChangedListener: OnCheckedIdChangedListener? = null
    /**
     * Id of the checked button, or -1 while none has been checked.
     */
    var mCheckedId = -1
    // Set while the previously checked button is unchecked, so its callback is ignored
    private var suppressCheckChange = false

    val checkChangeListener: CompoundButton.OnCheckedChangeListener = CheckChangeListener()

    val hierarchyChangeListener = HierarchyChangeListener()

    init {
        // ViewGroup holds only one hierarchy listener, so a later call to
        // setOnHierarchyChangeListener would replace this one and new buttons would no longer be
        // wired.
        super.setOnHierarchyChangeListener(hierarchyChangeListener)
    }

    private fun setCheckedId(id: Int) {
        mCheckedId = id
        onCheckedIdChangedListener?.onCheckedIdChanged(this, id)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedIdChangedListener) {
        onCheckedIdChangedListener = listener
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is RadioButton && child.isChecked) {
            suppressCheckChange = true
            val current = mCheckedId
            if (current != -1) {
                // findViewById also matches this layout and nested descendants by id, so the type
                // check guards against a non-RadioButton with that id.
                findViewById<View?>(current)?.let {
                    if (it is RadioButton) it.isChecked = false
                }
            }
            suppressCheckChange = false
            // The id is generated here already, as onChildViewAdded would, so the recorded id is
            // the button's own.
            if (child.id == View.NO_ID) child.id = View.generateViewId()
            // The child's check listener is not attached yet, so this is the only place a
            // pre-checked button is recorded.
            setCheckedId(child.id)
        }
        // super.addView triggers onChildViewAdded, which attaches checkChangeListener after the
        // checked state above is settled.
        super.addView(child, index, params)
    }

    inner class CheckChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Ignores the uncheck triggered below, which would otherwise re-enter and report the
            // wrong id, and any button being unchecked, which is no selection.
            if (suppressCheckChange || !isChecked) return
            suppressCheckChange = true
            if (mCheckedId != -1) {
                findViewById<View?>(mCheckedId)?.let {
                    if (it is RadioButton) it.isChecked = false
                }
            }
            suppressCheckChange = false
            // buttonView has a real id here because onChildViewAdded generated one if it was
            // NO_ID.
            setCheckedId(buttonView.id)
        }
    }


    inner class HierarchyChangeListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (parent == this@RadioGridLayout && child is RadioButton) {
                if (child.id == View.NO_ID) {
                    child.id = View.generateViewId()
                }
                child.setOnCheckedChangeListener(checkChangeListener)
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent == this@RadioGridLayout && child is RadioButton) {
                child.setOnCheckedChangeListener(null)
            }
        }
    }
}
