// Stand-in for the NewbieGuide library's controller (see GuideBuilder.kt).
package app.guide.lib.core.builder

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * Shows a guide's pages, one at a time, in a layer over the activity's window.
 */
class GuideController(val builder: GuideBuilder) {
    private val activity = builder.activity!!
    val label: String = builder.label!!
    val preferences: SharedPreferences = activity.getSharedPreferences("guide", Context.MODE_PRIVATE)
    /**
     * Nothing here reads alwaysShow or showCounts, whereas NewbieGuide shows a guide only while
     * its stored count is below showCounts, unless alwaysShow is set.
     */
    var alwaysShow = false
    var showCounts = 1
    val parentView: FrameLayout = activity.window.decorView as FrameLayout
    private var layer: FrameLayout? = null
    private var current = -1

    /** Shows the page after the current one, or ends the guide after the last. */
    fun next() {
        close(current + 1)
    }

    /**
     * Closes the page on show and shows page [page] instead; with no such page the guide ends.
     */
    fun close(page: Int) {
        layer?.let { parentView.removeView(it) }
        layer = null
        if (page !in builder.pages.indices) {
            builder.overlay?.onRemoved(this)
            return
        }
        current = page
        val guidePage = builder.pages[page]
        val view = FrameLayout(activity)
        view.setBackgroundColor(0xB3000000.toInt())
        // the layer takes every touch; a cancelable guide ends on a tap outside its controls
        view.isClickable = true
        if (builder.cancelable) view.setOnClickListener { close(-1) }
        val content = LayoutInflater.from(activity).inflate(guidePage.layoutId, view, true)
        parentView.addView(view)
        layer = view
        guidePage.listener?.onLayoutInflated(guidePage, content, this)
        builder.controller?.onPageChanged(page)
    }
}
