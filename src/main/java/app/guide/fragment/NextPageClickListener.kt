/*
 * Forwards any click to GuideController.next; the clicked view is ignored, so any view can carry
 * this listener.
 */
package app.guide.fragment

import android.view.View
import app.guide.lib.core.builder.GuideController

/** A guide page's button: goes on to the next page, or ends the guide after the last. */
class NextPageClickListener(private val item: GuideController) : View.OnClickListener {
    override fun onClick(v: View?) {
        item.next()
    }
}
