package com.telderix.ui

import app.settings.actions.BannerAds as AdHelper
import app.common.utils.ClickHelper as ClickUtils

/**
 * Start button handler. It passes StartTimerAction to AdHelper.showAd as the follow-up.
 */
class TimerStartListener(val activity: CallShowSettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        AdHelper.showAd(activity, StartTimerAction(this))
    }

}
