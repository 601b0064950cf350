/*
 * Confirms a deletion on the shared confirm layout: only OK calls confirmListener, and cancel just
 * closes the dialog.
 */
package app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.xy.callshow.streamer.R

/** Asks before the selected call shows are deleted from the history. */
class DeleteConfirmDialog(context: Context) : BaseDialog(context) {
    var confirmListener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_text

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_content).text = "确定删除选中的来电秀吗？"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The deleting is the listener's job; with no listener set, OK is a plain close.
            confirmListener?.onConfirm()
            dismiss()
        }
    }
}
