/*
 * Click callback for the wallpaper home fragment: it hands a block to checkLogin on the fragment's
 * activity, and that block opens the bill statistics screen whenever checkLogin runs it.
 */
package com.quanenia.ikkkle.wallpaper

import app.common.utils.ClickHelper
import app.settings.actions.checkLogin
import com.telderix.home.accoun.BillStatisticsActivity
import org.jetbrains.anko.startActivity

class LedgerClickListener(private val fragment:
                          WallpaperHomeFragment) :
    ClickHelper.Callback {
    override fun onClick() {
        val activity = fragment.requireActivity()
        // The activity is fetched again inside the block; requireActivity throws if the fragment
        // has detached by then.
        activity.checkLogin {
            fragment.requireActivity().startActivity<BillStatisticsActivity>()
        }
    }
}
