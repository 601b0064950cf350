/*
 * Reacts to the call screen's video player becoming ready. It stores the player on the activity,
 * starts it looping, and sets full volume once it is playing. It then makes the video view's
 * background transparent when the first video frame starts rendering.
 */
package app.callshow.ui

import android.graphics.Color
import android.media.MediaPlayer
import android.widget.VideoView
import com.app.incall.CallActivity
import com.xy.callshow.streamer.R

class VideoPreparedListener(val activity: CallActivity) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        activity.ringPlayer = mp
        mp?.start()
        mp?.isLooping = true
        if (activity.ringPlayer!!.isPlaying) {
            activity.ringPlayer!!.setVolume(1f, 1f)
        }
        mp!!.setOnInfoListener(object : MediaPlayer.OnInfoListener {
            override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    activity.findViewById<VideoView>(R.id.videoView).setBackgroundColor(Color.TRANSPARENT)
                }
                // Returning true reports every info event as handled.
                return true
            }
        })
    }
}
