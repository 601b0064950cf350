/*
 * Shows an incoming call screen built from intent extras: the caller name and number, an optional
 * repeating vibration, an optional ring from the bundled ring.aac asset and one of four style
 * images. Vibration and playback start in initData and are kept in fields so onDestroy can cancel
 * the vibrator and release the player. Both call buttons simply close the screen.
 */
package com.telderix.ui

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import java.io.IOException

class IncomingCallActivity : BaseActivity() {
    private var vibrator: Vibrator? = null

    private var mediaPlayer: MediaPlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_incoming_call
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here ends the repeating pattern started in initData, which otherwise keeps
        // running.
        vibrator?.let {
            it.cancel()
            vibrator = null
        }
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.let { m -> if (m.isPlaying) m.pause() }
                mediaPlayer = null
            }
            it.release()
        }
    }

    override fun initData(savedInstanceBundle: Bundle?) {
        // Clear the light status bar flag
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        findViewById<TextView>(R.id.tv_people).text = intent.getStringExtra("people")
        findViewById<TextView>(R.id.tv_number).text = intent.getStringExtra("number")

        // Missing extras default to false, so vibration and sound stay off unless the intent asks
        // for them.
        val showVibration = intent.getBooleanExtra("vibration", false)
        if (showVibration) {
            if (vibrator == null) {
                vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            vibrator!!.let {
                if (it.hasVibrator()) {
                    // The pattern goes 100 ms off, 200 ms on, 100 ms off, 200 ms on; repeat index
                    // 0 restarts it from the first entry until cancel() in onDestroy.
                    it.vibrate(longArrayOf(100, 200, 100, 200), 0)
                }
            }
        }
        val showVoice = intent.getBooleanExtra("voice", false)
        if (showVoice) {
            try {
                // The descriptor is closed right after setDataSource. An IOException from opening,
                // setting or preparing is only logged, which leaves the screen silent.
                val afd = assets.openFd("ring.aac")
                mediaPlayer = MediaPlayer()
                mediaPlayer?.let {
                    it.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    afd.close()
                    it.prepare()
                    it.start()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Style values other than 1 to 4, including the default 0, leave the layout's own image in
        // place.
        when (intent.getIntExtra("style", 0)) {
            1 -> findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_1)
            2 -> findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_2)
            3 -> findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_3)
            4 -> findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_4)
        }
        findViewById<LinearLayout>(R.id.ll_call_refuse).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_call_accept).setOnClickListener { finish() }
    }

    override fun initListener() {

    }

}
