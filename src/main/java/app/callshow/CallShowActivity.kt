/*
 * Previews an incoming-call screen that shows either a looping video or a still picture, and
 * offers to apply it through a dialog. Callers set the companion fields `videoConfig` and
 * `displayMode` before this screen runs, because `initListener` reads them to pick what to show.
 * `initData` wires the buttons and makes the window full-screen over the lock screen. Every button
 * goes through `openCallDialog`, which shows the dialog only when permissions allow.
 */
package app.callshow

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import app.ui.dialog.CallPhoneDialog
import app.common.utils.ClickHelper
import app.callshow.data.VideoItem
import app.callvideo.HistoryRecorder
import com.app.incall.CallPermissionActivity
import com.bumptech.glide.Glide
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import common.utils.AppUtils

class CallShowActivity : BaseActivity() {

    companion object {
        /**
         * Static and shared by every instance. Its `path` is the video source in mode 1 and the
         * image source in mode 2. `initListener` also compares it with the saved call video.
         */
        @JvmField
        var videoConfig: VideoItem? = null

        // 1 plays the video, 2 shows a picture
        @JvmField
        var displayMode = 0

        // Shows the dialog only when every required permission is granted, otherwise asks for them
        fun openCallDialog(activity: CallShowActivity) {
            if (AppUtils.hasCallPermission(activity) && AppUtils.hasOverlayPermission(activity) && AppUtils.isReplaceIncomingCallEnabled(activity) && AppUtils.hasStoragePermission(activity)) {
                val dialog = CallPhoneDialog(activity, 0)
                // The recorder is attached as the dialog's callback before `show()`, so it is in
                // place for the dialog's first event.
                val historyRecorder = HistoryRecorder(activity)
                dialog.callback = historyRecorder
                dialog.show()

            } else {
                // No dialog is created on this path, so tapping again is needed to reach it.
                activity.startActivity(Intent(activity, CallPermissionActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.call_show_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The hang-up, pick-up and set buttons all do the same thing: they run the permission
        // check and then open the dialog.
        ClickHelper.setClick(findViewById<ImageView>(R.id.iv_phone_hang_up), object : ClickHelper.Callback {
            override fun onClick() {
                openCallDialog(this@CallShowActivity)
            }
        })
        ClickHelper.setClick(findViewById<ImageView>(R.id.iv_phone_pick_up), object : ClickHelper.Callback {
            override fun onClick() {
                openCallDialog(this@CallShowActivity)
            }
        })
        ClickHelper.setClick(findViewById<TextView>(R.id.tv_set_callshow), object : ClickHelper.Callback {
            override fun onClick() {
                openCallDialog(this@CallShowActivity)
            }
        })


        // Passing the same flags as value and mask sets only these four and leaves the window's
        // other flags alone. The screen stays on and is shown over the lock screen.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        // Matching the parent and aligning to all four edges gives the `VideoView` exact sizes, so
        // the video fills the whole area.
        val relativeParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        findViewById<VideoView>(R.id.videoView).layoutParams = relativeParams
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops only a video that is still playing; in picture mode nothing is playing, so nothing
        // is stopped.
        if (findViewById<VideoView>(R.id.videoView).isPlaying) {
            findViewById<VideoView>(R.id.videoView).stopPlayback()
        }
    }

    override fun initListener() {
        // The current call video needs no buttons for setting it again
        if (videoConfig?.path == AppUtils.getString("CallPhoneVideo")) {
            findViewById<LinearLayout>(R.id.ll_phone).visibility = View.GONE
            findViewById<TextView>(R.id.tv_set_callshow).visibility = View.GONE
        }
        // Any other value, including the default 0, loads nothing and leaves both views as the
        // layout set them.
        when (displayMode) {

            1 -> {
                findViewById<RelativeLayout>(R.id.rl_video).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_picture).visibility = View.GONE
                // `start()` is called before the player is prepared; `onPrepared` starts it again
                // and turns on looping.
                findViewById<VideoView>(R.id.videoView).setVideoPath(videoConfig?.path)
                findViewById<VideoView>(R.id.videoView).start()
                findViewById<VideoView>(R.id.videoView).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer?) {
                        mediaPlayer = mp
                        mp?.start()
                        mp?.isLooping = true
                        // Full volume on both channels is set only when the player is actually
                        // playing.
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.setVolume(1f, 1f)
                        }
                        // The background stays until the first video frame renders, which hides
                        // the blank surface before then. Returning true marks the info event as
                        // handled.
                        mp!!.setOnInfoListener(MediaPlayer.OnInfoListener { mp, what, extra ->
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                findViewById<VideoView>(R.id.videoView).setBackgroundColor(Color.TRANSPARENT)
                            }
                            return@OnInfoListener true
                        })
                    }
                })
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_picture).visibility = View.VISIBLE
                // Glide loads the same `path` field as an image into the picture view.
                Glide.with(this@CallShowActivity).load(videoConfig?.path).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }

    }

    /**
     * Set in `onPrepared`; stays null in picture mode and until the video is prepared.
     */
    var mediaPlayer: MediaPlayer? = null
}
