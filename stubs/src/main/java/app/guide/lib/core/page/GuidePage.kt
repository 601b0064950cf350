// Stand-in for the NewbieGuide library's page (see builder/GuideBuilder.kt).
package app.guide.lib.core.page

import android.view.View
import app.guide.lib.core.builder.GuideController

/**
 * One page of a guide: the layout shown over the screen and the ids of the views it points at.
 */
class GuidePage {
    var layoutId = 0
    /**
     * These ids are only stored and no highlight is drawn, whereas NewbieGuide cuts highlighted
     * views out of its dimmed layer.
     */
    var highlightIds = IntArray(0)
    var showCloseButton = false
    var listener: OnGuidePageListener? = null

    interface OnGuidePageListener {
        fun onLayoutInflated(page: GuidePage, view: View, controller: GuideController)
    }
}
