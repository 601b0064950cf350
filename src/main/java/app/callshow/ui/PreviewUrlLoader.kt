package app.callshow.ui

import app.callshow.cache.VideoCache
import com.app.incall.VideoListActivity

class PreviewUrlLoader(private val activity: VideoListActivity) : () -> Unit {

    override fun invoke() {
        val video = activity.currentVideo
        // A null currentVideo passes a null url on to VideoCache.load.
        VideoCache.load(video?.url, WeatherSelectionState(activity))
    }
}
