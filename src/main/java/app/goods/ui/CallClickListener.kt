/*
 * Opens the system dialer with a fixed number filled in, then closes the activity's contact dialog
 * if one is set.
 */
package app.goods.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.telderix.home.mine.FeedbackActivity

/**
 * Dials the customer-service number shown in the contact dialog.
 */
class CallClickListener(
    private val holder: FeedbackActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // ACTION_DIAL only fills the number into the dialer, so the user still places the call and
        // no call permission is needed.
        holder.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:100000000")))
        holder.contactDialog?.dismiss()
    }
}
