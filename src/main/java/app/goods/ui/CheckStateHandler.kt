/*
 * Handles check changes from the call history adapter by scanning the host activity's historyList
 * for selected entries, then setting the edit button's enabled state from the result of that scan.
 */
package app.goods.ui

import android.text.TextUtils
import android.util.Log
import android.widget.CheckBox
import android.widget.TextView
import app.video.detail.CallHistoryAdapter
import com.telderix.home.mine.CallHistoryActivity
import com.xy.callshow.streamer.R

class CheckStateHandler(
    private val host: CallHistoryActivity
) : CallHistoryAdapter.OnCheckChangedListener {
    override fun onCheckChanged(
        historyIds: String,
        checkBox: CheckBox?
    ) {
        var ids:String = ""
        Log.e("historyIds",""+historyIds)
        var hasSelected = false

        for (item in host.historyList) {
            // isSelected must be non-null on every item, because the !! throws a
            // NullPointerException otherwise; a single selected item is enough to set hasSelected.
            if (item.isSelected!!) {
                hasSelected = true
                if (TextUtils.isEmpty(ids)) {
                    ids += historyIds
                    Log.e("historyIds111", ids)
                } else {
                    ids += ",$historyIds"
                    Log.e("goodsIds222", ids)
                }
            }
        }

        // The edit button is only enabled while at least one item is selected
        val btnEdit = host.findViewById<TextView>(R.id.tv_edit)
        btnEdit.isEnabled = hasSelected
    }

}
