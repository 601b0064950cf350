package com.telderix.ui

import callapp.ad.helper.AdHelper
import callapp.common.utils.ClickUtils

/**
 * Style row handler. It passes OpenStyleAction to AdHelper.showAd.
 */
class StyleClickListener(val activity: CallShowSettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        AdHelper.showAd(activity, OpenStyleAction(this))
    }
}
