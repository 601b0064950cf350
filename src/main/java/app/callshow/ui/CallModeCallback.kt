package app.callshow.ui

import app.sheet.ActionSheet
import com.app.incall.VideoListActivity

class CallModeCallback(private val host: VideoListActivity.VideoAdapter) : ActionSheet.OnActionListener {

    override fun onAction() {
        val videoActivity = host.activity
        videoActivity.actionType = "call"
        // actionType must already be "call" when onActionSelected receives this activity.
        VideoListActivity.onActionSelected(videoActivity)
    }
}
