/*
 * Lets Java-style Callback objects handle view clicks. The extra interfaces and methods are
 * aliases that all end in setClick, and helper and instance both return this same object.
 */
package app.common.utils

import android.view.View
import app.settings.actions.setOnClick

/**
 * Runs a [Callback] when a view is clicked.
 */
object ClickHelper {
    interface Callback {
        fun onClick()
    }

    fun setClick(view: View, callback: Callback) {
        // This goes through the setOnClick extension, which calls setOnClickListener, so any
        // listener the view already had is replaced.
        view.setOnClick { callback.onClick() }
    }

    // the same helper under the other names the screens use
    val helper get() = this
    val instance get() = this

    interface OnClickListener : Callback
    interface ClickListener : Callback
    interface OnViewClickListener : Callback
    interface ClickAction : Callback

    fun setOnClick(view: View, callback: Callback) = setClick(view, callback)
    fun bindClick(view: View, callback: Callback) = setClick(view, callback)
    fun setClickListener(view: View, callback: Callback) = setClick(view, callback)
}
