/*
 * Requests the given permissions through RxPermissions when the open button of a CallSetDialog is
 * clicked, and handles each result on its own. requestEach emits one Permission per requested
 * name. A grant refreshes the activity's status and permission count, while a denial shows a
 * PermissionDeniedDialog whose callback is a ManufacturerSettingsLauncher bound to this action.
 */
package app.callshow.ui

import com.app.incall.CallPermissionActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import app.ui.dialog.PermissionDeniedDialog
import io.reactivex.functions.Consumer

class PermissionRequestAction(
    val activity: CallPermissionActivity,
    val permissions: Array<String>
) : CallSetDialog.OnSetClickListener {

    override fun onOpenClick() {
        RxPermissions(activity)
            .requestEach(*permissions)
            .subscribe(object : Consumer<Any> {
                override fun accept(permission: Any) {
                    val p = permission as Permission
                    when {
                        p.granted -> {
                            activity.refreshRunningKeepCallNormally()
                            activity.updateTotalPermissionCount()
                        }
                        else -> {
                            // Denied: offer to open the system permission screen instead
                            activity.permissionList = PermissionDeniedDialog(activity, 2)
                            activity.permissionList!!.callback =
                                ManufacturerSettingsLauncher(this@PermissionRequestAction)
                            activity.permissionList!!.show()
                        }
                    }
                }
            })
    }
}
