package com.telderix.ui

import callapp.ad.helper.AdHelper
import callapp.common.utils.ClickUtils

/**
 * Start button handler. It passes TimerTickAction to AdHelper.vibration as the follow-up.
 */
class TimerStartListener(val activity: CallShowSettingActivity) : ClickUtils.OnClickListener {
    override fun onClick() {
        AdHelper.vibration(activity, TimerTickAction(this))
    }

}
