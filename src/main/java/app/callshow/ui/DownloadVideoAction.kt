/*
 * Same body as DownloadForCallAction: what happens once the file exists is chosen by the
 * activity's actionType in VideoDownloadListener, not by this class.
 */
package app.callshow.ui

import app.callshow.cache.CallShowMediaCache
import com.app.incall.VideoListActivity

class DownloadVideoAction(private val activity: VideoListActivity) : () -> Unit {

    override fun invoke() {
        val video = activity.currentVideo
        // currentVideo may be null, and then a null url is passed to VideoCache.load.
        CallShowMediaCache.downloadVideo(video?.url, VideoDownloadListener(activity))
    }
}
