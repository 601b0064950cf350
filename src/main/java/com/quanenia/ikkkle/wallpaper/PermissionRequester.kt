package com.quanenia.ikkkle.wallpaper

import com.settings.actions.ActionRunner
import com.ui.fragment.AlarmItem
import com.telderix.home.accoun.BillStatisticsActivity
import org.jetbrains.anko.startActivity

class PermissionRequester(private val fragment:
                          WallpaperHomeFragment) :
    AlarmItem.Callback {
    override fun run() {
        val activity = fragment.requireActivity()
        // The activity is fetched again inside the block; requireActivity throws if the fragment
        // has detached by then.
        ActionRunner.runAction(activity) {
            fragment.requireActivity().startActivity<BillStatisticsActivity>()
        }
    }
}
