// Stand-in for the NewbieGuide library (a first-run guide overlay), which no registry serves:
// the members the calculator calls, written from its callers.
package app.guide.lib.core.builder

import android.app.Activity
import androidx.fragment.app.Fragment
import app.guide.lib.core.page.GuidePage

/**
 * Describes a guide: its [label] (the key its shown count is kept under), its [pages] and its
 * listeners.
 */
class GuideBuilder(val fragment: Fragment?) {
    val activity: Activity? get() = fragment?.activity
    var label: String? = null
    var cancelable = false
    var overlay: OnGuideChangedListener? = null
    var controller: OnPageChangedListener? = null
    val pages: MutableList<GuidePage> = ArrayList()

    interface OnGuideChangedListener {
        fun onShowed(controller: GuideController)
        fun onRemoved(controller: GuideController)
    }

    interface OnPageChangedListener {
        fun onPageChanged(page: Int)
    }
}
