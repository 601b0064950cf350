/*
 * Reports on the shared confirm layout whether the ringtone was set, chosen by type, and runs
 * listener only when OK is pressed; any type other than 0 shows the failure text.
 */
package app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.xy.callshow.streamer.R

/**
 * The outcome of setting a ringtone: [type] 0 set, 1 not set for want of the write-settings
 * permission. 确定 hands on to [listener].
 */
class RingResultDialog(context: Context, private val type: Int) : BaseDialog(context) {
    var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_text

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_content).text =
            if (type == 0) "铃声设置成功" else "未获得修改系统设置权限，铃声设置失败"
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // CallShowRingSaver is such a listener: it stores the cached ring path of the current
            // track when OK is pressed.
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
