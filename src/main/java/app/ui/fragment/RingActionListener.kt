/*
 * Handles both choices of RingActionDialog for one ring. Setting a ringtone asks for storage
 * permission and then downloads through CallShowMediaCache, which reports to a
 * RingDownloadViewListener. Setting the 彩铃 shows a type 7 PermissionDialog; only its agree button
 * leads through loadFull to WebPayActivity, with a page address that ends in the ring's id.
 */
package app.ui.fragment

import android.content.Intent
import app.callshow.cache.CallShowMediaCache
import app.ui.dialog.PermissionDialog
import app.ui.dialog.RingActionDialog
import app.home.feed.RingDownloadViewListener
import app.settings.actions.checkPermission
import app.settings.actions.loadFull
import app.settings.actions.storagePermissions
import com.evnelia.picker.RingtonePickerActivity
import com.quanenia.ikkkle.webpay.WebPayActivity
import com.model.bean.RingListResponse.Data

class RingActionListener(@JvmField val activity: RingtonePickerActivity, @JvmField val data: Data) : RingActionDialog.OnActionListener {
    override fun onSetRingtone() {
        // The download runs only inside the callback passed to requestPermissions.
        activity.checkPermission(0x3e9, storagePermissions) {
            // This downloads the activity's current track, not data.
            CallShowMediaCache.downloadRing(activity.currentTrack?.audiourl, RingDownloadViewListener(activity))
        }
    }

    override fun onSetColorRing() {
        // Type 7 gives the subscription question and relabels the buttons as refuse and agree.
        val dialog = PermissionDialog(activity, 7)
        dialog.callback = object : PermissionDialog.Callback {
            override fun onConfirm() {
                // The share page opens only after the dialog is confirmed, and only through
                // the ad gate.
                activity.loadFull {
                    var url = "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno="
                    // The ring id becomes the wno query value.
                    url = url + data.id
                    val intent = Intent()
                    intent.putExtra("url", url)
                    intent.putExtra("title", "szcl")
                    intent.setClass(activity, WebPayActivity::class.java)
                    activity.startActivity(intent)
                }
            }
        }
        // Nothing else happens until the user presses agree; refuse only closes the dialog.
        dialog.show()
    }
}
