/*
 * On click, logs the "szldx" analytics event, then sets actionType to "call" and calls
 * onActionSelected, as AcceptClick and RefuseClick do.
 */
package app.callshow.ui

import app.common.utils.ClickHelper
import com.app.incall.VideoListActivity
import com.umeng.analytics.MobclickAgent

class SetCallShowClick(private val adapter: VideoListActivity.VideoAdapter) :
    ClickHelper.Callback {


    override fun onClick() {
        // Logs the analytics event first, then takes the same path as the call action.
        MobclickAgent.onEvent(adapter.activity,"szldx")
        adapter.activity.apply {
            actionType = "call"
            VideoListActivity.onActionSelected(this)
        }
    }
}
