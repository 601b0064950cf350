/*
 * Shows the data-deletion question on the shared confirm layout, with type choosing the first
 * wording or the second, harsher one; any type but 0 gets the second.
 */
package app.ui.dialog

import android.content.Context
import android.widget.TextView
import com.xy.callshow.streamer.R

/**
 * The two steps of deleting the app's data: [type] 0 asks first, 1 asks again and warns that the
 * app will close.
 */
class ClearDataDialog(context: Context, var type: Int) : BaseDialog(context) {
    var callback: Callback? = null

    interface Callback {
        fun onConfirm()
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_text

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_content).text =
            if (type == 0) "删除本地数据将清空您在本应用中保存的全部信息，确定删除吗？"
            else "数据删除后无法恢复，同时将撤销您对隐私政策及用户协议的同意并退出应用，确定继续吗？"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // The dialog deletes nothing and never opens the second step itself: the caller's
        // onConfirm must do that, for example by showing a new ClearDataDialog with type 1.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
    }
}
