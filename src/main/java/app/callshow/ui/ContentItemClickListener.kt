/*
 * Handles a tap on an item in the host's local video list. It stores the item's content URI on the
 * host. If any of four permission or setting checks fails, it opens the permission screen.
 * Otherwise it shows a call dialog whose callback is a FinishCallPhoneAction bound to the host.
 */
package app.callshow.ui

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.ui.dialog.CallPhoneDialog
import base.util.AppUtils
import com.app.incall.CallPermissionActivity
import com.app.incall.LocalVideoActivity

class ContentItemClickListener(private val host: LocalVideoActivity) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The URI is stored before the permission check, so it stays set even when the permission
        // screen opens instead.
        host.selectedVideoUri = host.videoList[position].contentUri.toString()

        // The call dialog needs every permission; otherwise ask for them first.
        val hasAllPermissions = AppUtils.hasCallPermission(host)
            && AppUtils.hasOverlayPermission(host)
            && AppUtils.isReplaceIncomingCallEnabled(host)
            && AppUtils.hasStoragePermission(host)

        if (!hasAllPermissions) {
            host.startActivity(Intent(host, CallPermissionActivity::class.java))
            return
        }

        val callDialog = CallPhoneDialog(host, 0)
        callDialog.callback = FinishCallPhoneAction(host)
        callDialog.show()
    }
}
