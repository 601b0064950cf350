/*
 * Toggles the stored VideoClick flag through AppUtils on each click, then has the adapter's
 * activity update its button state.
 */
package app.callshow.ui

import android.view.View
import com.app.incall.VideoListActivity
import common.util.AppUtils

class VideoClickListener(val host: VideoListActivity.VideoAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtils.getBoolean("VideoClick")) {
            AppUtils.put("VideoClick", false)
        } else {
            AppUtils.put("VideoClick", true)
        }
        host.activity.updateButtonState()
    }
}
