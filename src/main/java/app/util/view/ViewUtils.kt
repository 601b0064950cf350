/*
 * Holds a helper for top bars drawn under the status bar.
 */
package app.util.view

import android.app.Activity
import android.view.View

object ViewUtils {
    /**
     * Pads [view] by the status bar's height, so a top bar drawn under the status bar keeps its
     * content below it.
     */
    fun setupTopBar(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // With no such resource the id is 0 and nothing is added. Otherwise the height adds to the
        // existing top padding: 16 px plus a 72 px bar gives 88 px, so a second call adds the
        // height twice.
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
