/*
 * Shows a stored calculation history as a list and lets the user select and clear entries. bind
 * must run first: it fills the shared Ref holders from the inflated view, wires the edit, back and
 * select-all buttons, then calls refresh. refresh reads the JSON history under a key chosen by
 * mode, fills items in reversed order, and creates or updates the adapter. The adapter holds the
 * same items list, so clearing and refilling items changes what it shows without a new adapter.
 * The editing and allSelected flags live in Ref holders and are flipped by the click handlers.
 */
package app.calc.science

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.actions.BannerAds
import base.utils.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xy.callshow.streamer.R
import kotlin.jvm.internal.Ref

class HistoryPage(
    val editLayout: Ref.ObjectRef<RelativeLayout?>,
    val selectAllBox: Ref.ObjectRef<CheckBox?>,
    val selectedText: Ref.ObjectRef<TextView?>,
    val recyclerView: Ref.ObjectRef<RecyclerView?>,
    val editButton: Ref.ObjectRef<TextView?>,
    val backButton: Ref.ObjectRef<TextView?>,
    val activity: Activity,
    val allSelected: Ref.BooleanRef,
    val items: MutableList<HistoryRecord>,
    val mode: Int,
    val editing: Ref.BooleanRef,
    val adapterRef: Ref.ObjectRef<HistoryAdapter?>
) : HistoryPopup.Page {

    /**
     * Mode 0 reads the basic key and any other mode reads the science key. An empty or missing
     * stored string gives an empty list, so Gson is never given it.
     */
    fun refresh() {
        val historyList: MutableList<HistoryRecord>

        if (mode == 0) {
            // 基础计算
            val json = AppUtils.getString("basic_history_manager")
            historyList = if (TextUtils.isEmpty(json)) {
                mutableListOf()
            } else {
                Gson().fromJson(json, object : TypeToken<MutableList<HistoryRecord>>() {}.type)
            }
        } else {
            // 科学计算
            val json = AppUtils.getString("science_history_manager")
            historyList = if (TextUtils.isEmpty(json)) {
                mutableListOf()
            } else {
                Gson().fromJson(json, object : TypeToken<MutableList<HistoryRecord>>() {}.type)
            }
        }

        Log.e("historyList ", historyList.toString())

        // With no records, the labels go back to their normal, non-editing text and the edit
        // button is disabled, so edit mode cannot start on an empty list. The editing flag itself
        // is not reset here.
        if (historyList.size <= 0) {
            editButton.element?.isEnabled = false
            backButton.element?.isEnabled = true
            editButton.element?.text = "编辑"
            backButton.element?.text = "返回"
            editLayout.element?.visibility = View.GONE
        } else {
            editButton.element?.isEnabled = true
        }

        // items is cleared before the second parse fills it, so repeated refreshes do not append
        // duplicates.
        items.clear()

        val mutableList: MutableList<HistoryRecord>
        if (mode == 0) {
            val json = AppUtils.getString("basic_history_manager")
            mutableList = if (TextUtils.isEmpty(json)) {
                mutableListOf()
            } else {
                Gson().fromJson(json, object : TypeToken<MutableList<HistoryRecord>>() {}.type)
            }
        } else {
            val json = AppUtils.getString("science_history_manager")
            mutableList = if (TextUtils.isEmpty(json)) {
                mutableListOf()
            } else {
                Gson().fromJson(json, object : TypeToken<MutableList<HistoryRecord>>() {}.type)
            }
        }
        // Any return value is ignored, so only an in-place change to mutableList reaches items.
        AppUtils.reverseList(mutableList)
        items.addAll(mutableList)

        val adapter = adapterRef.element
        // The adapter is created once and kept in adapterRef. Later refreshes only notify it,
        // because it already holds items.
        if (adapter == null) {
            adapterRef.element = HistoryAdapter(activity, items)
            recyclerView.element?.adapter = adapterRef.element
        } else {
            adapter.notifyDataSetChanged()
        }

        // The selection listener is set again on every refresh, including right after the adapter
        // is first created.
        adapterRef.element?.listener = HistorySelectionListener(this)
    }

    /**
     * The handlers and refresh reach the views only through these Ref holders, so these
     * assignments must come before any click or refresh.
     */
    override fun bind(view: View) {
        editLayout.element = view.findViewById(R.id.rl_edit)
        selectAllBox.element = view.findViewById(R.id.cash)
        selectedText.element = view.findViewById(R.id.number)
        recyclerView.element = view.findViewById(R.id.recyclerView_l)
        editButton.element = view.findViewById(R.id.all_check)
        backButton.element = view.findViewById(R.id.cancel_check)

        val container = view.findViewById<ViewGroup>(R.id.fl_container)
        BannerAds.loadBanner(activity, container)

        recyclerView.element?.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // Switches between the edit mode and the normal mode
        editButton.element?.setOnClickListener {
            // The toggle runs only inside the showAd callback, so the mode changes only if that
            // callback runs.
            BannerAds.showAd(activity) {
                editing.element = !editing.element
                if (editing.element) {
                    editButton.element?.text = "取消"
                    backButton.element?.text = "删除"
                    editLayout.element?.visibility = View.VISIBLE
                } else {
                    editButton.element?.text = "编辑"
                    backButton.element?.text = "返回"
                    backButton.element?.isEnabled = true
                    editLayout.element?.visibility = View.GONE
                }
                val adapter = adapterRef.element
                // Before the first refresh no adapter exists, and only the labels and edit bar
                // change.
                if (adapter != null) {
                    adapter.editMode = editing.element
                    adapterRef.element?.notifyDataSetChanged()
                }
            }
        }

        backButton.element?.setOnClickListener {
            BannerAds.showAd(activity) {
                // The button's role comes from its current label. 删除 is set only on entering edit
                // mode and is replaced on leaving it or by refresh on an empty list, so any other
                // label change would switch this branch.
                if (backButton.element?.text.toString() == "删除") {
                    val clearDialog = HistoryClearDialog(activity)
                    // Confirming the clear dialog re-enables the edit button.
                    clearDialog.onConfirm = { editButton.element?.isEnabled = true }
                    clearDialog.show()
                } else {
                    HistoryPopupHolder.popup?.dismiss()
                }
            }
        }

        selectAllBox.element?.setOnClickListener {
            // Each tap flips allSelected and marks every item to match. With 3 items, selecting
            // shows 已选择3项 and enables the back button; deselecting shows 已选择0项 and disables it.
            allSelected.element = !allSelected.element
            Log.e("全选", allSelected.element.toString())
            selectAllBox.element?.isChecked = allSelected.element
            if (allSelected.element) {
                if (!items.isEmpty()) {
                    selectedText.element?.text = "已选择" + items.size + "项"
                } else {
                    selectedText.element?.text = "已选择0项"
                }
                backButton.element?.isEnabled = true
            } else {
                selectedText.element?.text = "已选择0项"
                backButton.element?.isEnabled = false
            }
            for (item in items) {
                item.isSelected = allSelected.element
            }
            adapterRef.element?.notifyDataSetChanged()
        }

        // The list loads only after the views and layout manager are set, so a newly created
        // adapter can be attached to the RecyclerView.
        refresh()
    }
}
