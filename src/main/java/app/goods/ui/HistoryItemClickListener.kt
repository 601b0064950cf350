/*
 * Opens VideoListActivity when a call-history row is tapped. It hands over the host's whole
 * history list and the row's position, and the last two arguments are the same for every row.
 */
package app.goods.ui

import android.view.View
import app.video.detail.CallHistoryAdapter
import com.app.incall.VideoListActivity
import com.telderix.home.mine.CallHistoryActivity

class HistoryItemClickListener(
    private val host: CallHistoryActivity
) : CallHistoryAdapter.OnItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        // Passes the whole history list plus the tapped position, so the video list opens at that
        // item.
        VideoListActivity.start(
            host,
            host.historyList,
            position,
            "",
            0
        )
    }
}
