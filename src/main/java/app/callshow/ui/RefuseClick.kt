/*
 * Does exactly what AcceptClick does, written with apply: actionType becomes "call" and the
 * activity goes to VideoListActivity.onActionSelected.
 */
package app.callshow.ui

import app.common.utils.ClickHelper
import com.app.incall.VideoListActivity

class RefuseClick(private val adapter: VideoListActivity.VideoAdapter) :
    ClickHelper.Callback {


    override fun onClick() {

        adapter.activity.apply {
            // actionType is set before onActionSelected runs, so the handler sees "call".
            actionType = "call"
            VideoListActivity.onActionSelected(this)
        }
    }
}
