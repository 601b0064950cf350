/*
 * After account cancellation, shows a toast and posts the activity's clearDataTask to its handler
 * to run 3000 ms later.
 */
package app.goods.ui

import android.widget.Toast
import app.dialog.ui.CancelAccountDialog
import com.telderix.home.mine.SettingActivity

class ExitCountdown(
    private val activity: SettingActivity
) : CancelAccountDialog.OnCancelListener {
    override fun startExitCountdown() {
        Toast.makeText(activity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()

        activity.handler.postDelayed(activity.clearDataTask, 3000)
    }
}
