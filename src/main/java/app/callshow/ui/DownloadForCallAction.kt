/*
 * Downloads the activity's current video through CallShowMediaCache; a new VideoDownloadListener
 * shows progress and, for actionType "call", offers to save it.
 */
package app.callshow.ui

import app.callshow.cache.CallShowMediaCache
import com.app.incall.VideoListActivity

class DownloadForCallAction(private val activity: VideoListActivity) : () -> Unit {

    override fun invoke() {
        val video = activity.currentVideo
        // A null currentVideo passes a null url on to VideoCache.load.
        CallShowMediaCache.downloadVideo(video?.url, VideoDownloadListener(activity))
    }
}
