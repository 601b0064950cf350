/*
 * Confirm callback for a PermissionDialog that opens the system screen for granting this app the
 * write-settings permission. The result comes back under REQUEST_WRITE_SETTINGS.
 */
package app.callshow.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.app.incall.VideoListActivity
import app.ui.dialog.PermissionDialog

class WriteSettingsAction(
    val activity: VideoListActivity
) : PermissionDialog.Callback {
    override fun onConfirm() {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        // The package Uri makes the screen open for this app.
        intent.data = Uri.parse(
            StringBuilder()
                .append("package:")
                .append(activity.packageName)
                .toString()
        )
        activity.startActivityForResult(intent, activity.REQUEST_WRITE_SETTINGS)
    }
}
