/*
 * Shows a fixed clear-cache question on the shared confirm layout; the clearing itself is left to
 * whoever sets callback, which runs only on OK.
 */
package app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.xy.callshow.streamer.R

/**
 * Asks before the app's cache is cleared.
 */
class ClearCacheDialog(context: Context) : BaseDialog(context) {
    var callback: Callback? = null

    interface Callback {
        fun onConfirm()
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_text

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_content).text = "确定清除缓存吗？"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // Cancel only dismisses, so onConfirm is the only signal the caller gets, and it arrives
        // before dismiss.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
    }
}
