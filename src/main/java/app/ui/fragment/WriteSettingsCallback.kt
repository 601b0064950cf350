/*
 * Confirm handler for a permission dialog. It opens the system screen where this app, identified
 * by a package: URI, can be granted write-settings access. The screen is started for a result
 * under the picker's requestCode.
 */
package app.ui.fragment

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.ui.dialog.PermissionDialog
import com.evnelia.picker.RingtonePickerActivity

class WriteSettingsCallback(@JvmField val activity: RingtonePickerActivity) : PermissionDialog.Callback {
    override fun onConfirm() {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        intent.setData(Uri.parse("package:" + activity.getPackageName()))
        activity.startActivityForResult(intent, activity.requestCode)
    }
}
