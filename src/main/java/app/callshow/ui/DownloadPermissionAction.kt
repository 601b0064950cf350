package app.callshow.ui

import com.app.incall.VideoListActivity
import app.common.utils.AlarmItem

class DownloadPermissionAction(
    val owner: VideoListActivity.VideoAdapter
) : AlarmItem.Callback {
    override fun onClick() {
        // Set before dispatch so onActionSelected runs with the download action.
        owner.activity.actionType = "download"
        VideoListActivity.onActionSelected(owner.activity)
    }
}
