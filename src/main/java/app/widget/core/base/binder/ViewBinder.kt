/*
 * Implementers get a view and its GuideController in a single call that returns nothing.
 */
package app.widget.core.base.binder

import android.view.View
import app.guide.lib.core.builder.GuideController

/** Binds a guide page's view (GuideBinder). */
interface ViewBinder {
    fun bindView(view: View, controller: GuideController)
}
