package app.settings.actions

import android.content.Intent
import android.net.Uri
import app.ui.dialog.PermissionDeniedDialog

internal class OpenAppSettingsAction(private val handler: DetailsHandler) :
    PermissionDeniedDialog.SettingsAction {

    // Opens the system details page of this app so the user can grant permissions
    override fun execute() {
        val intent = Intent(
            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        )
        // The "package" URI picks which app the details screen shows; here it is this activity's
        // own package.
        intent.data = Uri.fromParts("package", handler.parent.activity.packageName, null)
        handler.parent.activity.startActivity(intent)
    }
}
