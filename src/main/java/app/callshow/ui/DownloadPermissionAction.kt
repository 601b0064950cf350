package app.callshow.ui

import com.app.incall.VideoListActivity
import com.common.util.PermissionHelper

class DownloadPermissionAction(
    val owner: VideoListActivity.VideoAdapter
) : PermissionHelper.Callback {
    override fun onConfirm() {
        // Set before dispatch so onActionSelected runs with the download action.
        owner.outer.actionType = "download"
        VideoListActivity.onActionSelected(owner.outer)
    }
}
