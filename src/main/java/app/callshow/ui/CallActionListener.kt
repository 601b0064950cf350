package app.callshow.ui

import app.common.view.callback.ActionCallback
import com.app.incall.VideoListActivity

class CallActionListener(private val adapter: VideoListActivity.VideoAdapter) :
    ActionCallback {


    override fun onAction() {

        adapter.activity.apply {
            // actionType is set before onActionSelected runs, so the handler sees "call".
            actionType = "call"
            VideoListActivity.onActionSelected(this)
        }
    }
}
