/*
 * Sets the isGuideFirst flag through AppUtils only when the guide is removed. onShowed does
 * nothing, so a guide that is shown but never removed leaves the flag unset.
 */
package app.calc.science

import app.guide.lib.core.builder.GuideBuilder
import app.guide.lib.core.builder.GuideController
import base.util.AppUtils

/**
 * Marks the scientific calculator's first-run guide as seen ("isGuideFirst") once it is closed.
 */
class GuideSeenListener : GuideBuilder.OnGuideChangedListener {
    override fun onShowed(controller: GuideController) {}

    override fun onRemoved(controller: GuideController) {
        AppUtils.putBoolean("isGuideFirst", true)
    }
}
