/*
 * Handles style-row taps by showing an ad, then running OpenStyleAction as its follow-up.
 */
package com.telderix.ui

import app.settings.actions.BannerAds as AdHelper
import app.common.utils.ClickHelper as ClickUtils

class StyleClickListener(val activity: CallShowSettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        AdHelper.showAd(activity, OpenStyleAction(this))
    }
}
