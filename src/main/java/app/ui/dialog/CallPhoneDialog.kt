/*
 * Shows one of two messages on the shared confirm layout, chosen by type, and runs the caller's
 * Callback when OK is pressed; any type other than 0 behaves like 1.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.xy.callshow.streamer.R

/**
 * Asks before a call show is set ([type] 0) or tells that setting it failed (1); the OK button
 * runs [callback].
 */
class CallPhoneDialog(context: Context, var type: Int) : BaseDialog(context) {
    var callback: Callback? = null

    interface Callback {
        fun run()
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_text

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_content).text = if (type == 0) "确定设为来电秀吗？" else "来电秀设置失败，请重试"
        // For type 1 the cancel button is gone, so OK is the only button left.
        findViewById<TextView>(R.id.tv_cancel).visibility = if (type == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The callback runs before dismiss; with no callback set, OK only closes the dialog.
            callback?.run()
            dismiss()
        }
    }
}
