/*
 * Closes the feedback activity's contact dialog on click; contactDialog must already be set, or
 * the !! throws.
 */
package app.goods.ui

import android.view.View
import com.telderix.home.mine.FeedbackActivity

class DismissClickListener(
    private val holder: FeedbackActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.contactDialog!!.dismiss()
    }
}
