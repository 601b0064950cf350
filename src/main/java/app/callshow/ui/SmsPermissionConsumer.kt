/*
 * Handles the result of a permission request passed in as an action. A granted Permission opens
 * SmsReplyDialog for the activity's phone number; a denied one opens PermissionDialog, imported as
 * ActionDialog, with argument 4.
 */
package app.callshow.ui

import app.ui.dialog.PermissionDialog as ActionDialog
import app.ui.dialog.SmsReplyDialog
import com.app.incall.CallActivity
import com.tbruyelle.rxpermissions2.Permission
import lib.event.listener.OnActionListener

class SmsPermissionConsumer<T>(val activity: CallActivity) : OnActionListener {
    override fun onAction(action: Any?) {
        // A null or non-Permission action throws here.
        val permission = action as Permission
        // Only a granted permission opens the number dialog.
        if (permission?.granted == true){
            SmsReplyDialog(activity, activity.phoneNumber).show()
        }else{
            ActionDialog(activity, 4).show()
        }
    }
}
