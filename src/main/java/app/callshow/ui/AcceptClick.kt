/*
 * On click, marks the adapter's activity with actionType "call" and hands it to
 * VideoListActivity.onActionSelected, the same path RefuseClick takes.
 */
package app.callshow.ui

import app.common.utils.ClickHelper
import com.app.incall.VideoListActivity

class AcceptClick(private val host: VideoListActivity.VideoAdapter) : ClickHelper.Callback {

    override fun onClick() {
        val videoActivity = host.activity
        videoActivity.actionType = "call"
        // actionType must already be "call" when onActionSelected receives this activity.
        VideoListActivity.onActionSelected(videoActivity)
    }
}
