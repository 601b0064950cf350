/*
 * Explains on the permission layout which permissions were refused, chosen by type, and on OK
 * sends the user on. Type 1 goes through OpenAppSettingsAction with a DetailsHandler around this
 * dialog, and every other type goes through callback.launch. Both paths dismiss afterwards, and
 * cancel only dismisses.
 */
package app.ui.dialog

import android.app.Activity
import android.widget.TextView
import app.settings.actions.DetailsHandler
import app.settings.actions.OpenAppSettingsAction
import com.xy.callshow.streamer.R

/**
 * Tells the user that a permission was refused and offers the settings screen where it can be
 * granted: the app's own page for [type] 1 (storage), the screen that [callback] opens for the
 * call-show permissions ([type] 2).
 */
class PermissionDeniedDialog(val activity: Activity, var type: Int) : BaseDialog(activity) {
    var callback: Callback? = null

    interface Callback {
        /**
         * launch has an empty default body, so for types other than 1 a Callback that does not
         * override it, or no callback at all, makes OK a plain close.
         */
        fun launch() {}
    }

    interface SettingsAction {
        fun execute()
    }

    override fun getLayoutId(): Int = R.layout.dialog_permission_list

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_content).text =
            if (type == 1) "您拒绝了存储权限，无法读取和保存图片、音视频。请在设置中开启权限。"
            else "您拒绝了来电秀需要的权限，来电秀将无法显示。请在设置中开启权限。"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            if (type == 1) OpenAppSettingsAction(DetailsHandler(this)).execute() else callback?.launch()
            dismiss()
        }
    }
}
