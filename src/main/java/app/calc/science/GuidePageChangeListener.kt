/*
 * Gives GuideBuilder an OnPageChangedListener that ignores every page number.
 */
package app.calc.science

import app.guide.lib.core.builder.GuideBuilder

/**
 * The guide's page listener; the calculator does nothing on a page change.
 */
class GuidePageChangeListener : GuideBuilder.OnPageChangedListener {
    override fun onPageChanged(page: Int) {}
}
