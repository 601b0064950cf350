/*
 * Confirms a history clear with two buttons: cancel only dismisses, while sure runs a
 * HistoryClearAction on the popup in HistoryPopupHolder, when one is set, then calls onConfirm and
 * dismisses.
 */
package app.calc.science

import android.app.Activity
import android.widget.TextView
import app.ui.dialog.BaseDialog
import com.xy.callshow.streamer.R

/**
 * Asks before the chosen history entries (or all of them) are deleted from the history on show.
 */
class HistoryClearDialog(activity: Activity) : BaseDialog(activity) {
    var onConfirm: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_history_clear

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            HistoryPopupHolder.popup?.let { HistoryClearAction(HistoryClearTask(it)).onConfirm() }
            onConfirm?.invoke()
            dismiss()
        }
    }
}
