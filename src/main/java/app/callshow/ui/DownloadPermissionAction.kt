/*
 * Click callback that sets the adapter's activity action type to "download" before passing that
 * activity to onActionSelected.
 */
package app.callshow.ui

import com.app.incall.VideoListActivity
import app.common.utils.ClickHelper

class DownloadPermissionAction(
    val owner: VideoListActivity.VideoAdapter
) : ClickHelper.Callback {
    override fun onClick() {
        owner.activity.actionType = "download"
        VideoListActivity.onActionSelected(owner.activity)
    }
}
