/*
 * A full-screen call screen that shows over the lock screen for incoming, outgoing, active and
 * to-be-placed calls. initData reads the number and CallType from the launching intent, sets the
 * window flags and wires the buttons. initListener then uses the number and type that initData
 * stored to fill in the number and set the views for that type. EventBus messages "pickUp" and
 * "hangUp" move the screen to the talking state or close it. A main-looper Handler counts talk
 * seconds, shows them as mm:ss and refreshes CallNotifier. onDestroy undoes the registration, the
 * timer and the address job.
 */
package com.app.incall

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import callshow.notify.core.CallNotifier
import com.tbruyelle.rxpermissions2.RxPermissions
import app.callshow.ui.CallController
import app.callshow.ui.loadPhoneAddress
import app.callshow.ui.SmsPermissionConsumer
import app.callshow.ui.VideoPreparedListener
import app.common.utils.ClickHelper
import com.app.incall.CallSession.CallType
import com.telderix.app.CallShowApplication
import com.model.bean.EventMessage
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import base.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallActivity : BaseActivity() {
    /**
     * Voice-call stream volume read when the speaker button is turned on, and written back when it
     * is turned off; it stays 0 until the first turn-on.
     */
    private var savedVolume = 0
    /**
     * State of the tv_ysq button as this screen last set it; it is not read back from
     * AudioManager, so it can differ from the real speakerphone state.
     */
    private var speakerOn = false
    /**
     * Set in initData from the intent; stays null when the intent has no data and no "type" extra,
     * and then initListener applies no per-type layout.
     */
    var callType: CallType? = null
    /**
     * Created in initData and dereferenced with !! by the click handlers and onDestroy.
     */
    var callManager: CallController? = null
    /**
     * Set in initListener only when phoneNumber is non-null, and cancelled in onDestroy.
     */
    var addressJob: Job? = null

    private var muted = false
    /**
     * Read only by the mute button; when it is null or not playing, the mute button changes only
     * the icon and label.
     */
    var ringPlayer: MediaPlayer? = null

    override fun onDestroy() {
        super.onDestroy()
        Log.e("call show","onDestroy")
        if (callType == CallType.CALL_ACTIVE) {
            intent = null
            callType = null
            // For an active call this also clears the shared CallController.currentCall and
            // detaches its audio manager. Every call type stops the timer and unregisters from
            // EventBus.
            val manager = callManager!!
            CallController.currentCall = null
            manager.audioManager = null
        }
        // The handler runs on the main looper, so pending ticks would otherwise keep calling
        // findViewById and CallNotifier.update after the screen is gone.
        timerHandler.removeCallbacksAndMessages(null)
        elapsedSeconds = 0
        EventBus.getDefault().unregister(this)
        addressJob?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        Log.e("call show","event value "+event.message)


        if (event.message == "pickUp") {
            stopVideo()
            // The first tick comes after 1000 ms, so with a count of 0 the label first reads
            // 00:01.
            timerHandler.sendEmptyMessageDelayed(100, 1000)
        }else if (event.message == "hangUp"){
            timerHandler.removeCallbacksAndMessages(null)
            elapsedSeconds = 0
            EventBus.getDefault().unregister(this)
            // The call is over, so its screen closes.
            finish()
        }
    }

    /**
     * Talk time in seconds: seeded from the "time" extra, raised by one per tick, and reset to 0
     * on hang-up and in onDestroy.
     */
    private var elapsedSeconds = 0
    var phoneNumber: String? = null

    /**
     * Message what 100 is the one-second tick; each handled tick schedules exactly one more.
     */
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {

            if (msg.what == 100) {
                // Dropping other queued ticks keeps one chain. If "pickUp" arrives after
                // CALL_ACTIVE has already started ticking, two messages are queued; the first one
                // handled removes the second, so the clock does not run double speed.
                this.removeMessages(100)
                elapsedSeconds++

                var label = findViewById<TextView>(R.id.tv_call_number_label)
                if (null != label) {
                    // mm:ss, each part padded to two digits
                    val minutes = elapsedSeconds / 60
                    val seconds = elapsedSeconds % 60
                    label.text = "通话中：" + (if (minutes < 10) "0$minutes" else minutes) + ":" +
                            (if (seconds < 10) "0$seconds" else seconds)
                }

                val application = CallShowApplication.instance as Application
                CallNotifier.update(application)

                // The next delay counts from the end of this handling, so each second is slightly
                // longer than 1000 ms.
                sendEmptyMessageDelayed(100, 1000)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_call

    /**
     * Only logs; setIntent is not called and nothing is re-read, so the number and type stay those
     * of the first launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.e("call show","onNewIntent")
    }

    override fun onPause() {
        super.onPause()

        // A CALL_MAKE screen closes as soon as it leaves the foreground, such as when the dialer
        // started by the pick-up button takes over. The isFinishing check skips a second finish
        // after the button's own finish.
        if (callType == CallType.CALL_MAKE && !isFinishing) {
            finish()
        }


    }

    override fun initData(savedInstanceState: Bundle?) {
        Log.e("call show","initView ${intent.data}")

        // Paired with unregister in onDestroy and in the "hangUp" branch.
        EventBus.getDefault().register(this)

        callManager = CallController(this)
        if (intent != null) {
            if (intent.data != null) {
                // The data URI is split on ":" and its second piece is the number; for example,
                // "tel:10086" gives ["tel", "10086"], so the number is "10086" and the type is
                // CALL_MAKE.
                var callStr = intent.data.toString()
                var array = callStr.split(":")
                if (array.isNotEmpty()) {
                    phoneNumber = array[1]
                    callType = CallType.CALL_MAKE
                }
            }else{
                // Without data, the extras supply the number, the type and the seconds already
                // talked; "time" defaults to 0.
                phoneNumber = intent.getStringExtra("phone")
                callType = intent.getSerializableExtra("type") as CallType?
                elapsedSeconds = intent.getIntExtra("time",0)

            }
        }

        // Show the Activity over the lock screen and set it to full-screen mode.
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        // Sizes the video to match its parent and pins it to all four edges, so it covers the
        // whole area.
        var layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

        var videoView = findViewById<VideoView>(R.id.videoView)
        videoView.setLayoutParams(layoutParams)

        ClickHelper.instance.setOnClick(
            findViewById(R.id.iv_phone_pick_up),
            object : ClickHelper.ClickAction {
                override fun onClick() {
                    // CALL_MAKE places a real call with ACTION_CALL, which needs the CALL_PHONE
                    // permission, and then closes this screen; every other type asks the
                    // controller to answer.
                    if (callType == CallType.CALL_MAKE) {
                        var callIntent =
                            Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (phoneNumber)))
                        startActivity(callIntent)
                        finish()
                    } else {
                        callManager!!.answer()
                    }
                }
            })

        ClickHelper.instance.setOnClick(
            findViewById(R.id.iv_phone_hang_up),
            object : ClickHelper.ClickAction {
                override fun onClick() {
                    // Hang-up goes through the controller for every call type; this handler does
                    // not close the screen itself.
                    callManager!!.hangUp()
                }
            })


        findViewById<TextView>(R.id.tv_voice).setOnClickListener(View.OnClickListener {
            try {
                // The volume only changes while a ring player is playing, but the icon and label
                // always switch.
                if (!muted) {
                    if (ringPlayer?.isPlaying == true) {
                        ringPlayer!!.setVolume(0f, 0f)
                    }
                    // setCompoundDrawables draws using the bounds already set on the drawable, so
                    // the bounds must be set to the drawable's minimum size first or the icon does
                    // not appear at its size.
                    var drawMuted = resources.getDrawable(R.drawable.voice_muted)
                    val width = drawMuted.minimumWidth
                    val height = drawMuted.minimumHeight
                    drawMuted.setBounds(0, 0, width, height)
                    findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(
                        null,
                        drawMuted,
                        null,
                        null
                    )
                    findViewById<TextView>(R.id.tv_voice).compoundDrawablePadding = 4
                    findViewById<TextView>(R.id.tv_voice).text = "取消静音"
                    // Any exception is swallowed, and muted flips only after every view update
                    // before it has succeeded.
                    muted = true
                } else {
                    if (ringPlayer?.isPlaying == true) {
                        ringPlayer!!.setVolume(1f, 1f)
                    }
                    var drawVoice = resources.getDrawable(R.drawable.voice)
                    val width1 = drawVoice.minimumWidth
                    val height2 = drawVoice.minimumHeight
                    drawVoice.setBounds(0, 0, width1, height2)
                    findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(
                        null,
                        drawVoice,
                        null,
                        null
                    )
                    findViewById<TextView>(R.id.tv_voice).compoundDrawablePadding = 4
                    findViewById<TextView>(R.id.tv_voice).text = "静音"
                    muted = false
                }
            } catch (e: Exception) {
            }
        })

        //去发送短信
        ClickHelper.instance.setOnClick(findViewById(R.id.tv_sms), object : ClickHelper.ClickAction{
            override fun onClick() {
                // SEND_SMS is asked for at runtime each time; what happens after the result is up
                // to SmsPermissionConsumer.
                requestSmsPermission()
            }
        })

        ClickHelper.instance.setOnClick(findViewById(R.id.tv_ysq), object : ClickHelper.ClickAction{
            override fun onClick() {

                Log.i("call show", "call voice $speakerOn")
                //true 表示已经开启扬声器
                if (!speakerOn) {
                    speakerOn = true
                    try {
                        val drawable = resources.getDrawable(R.drawable.ysq_hf)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.tv_ysq).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                        findViewById<TextView>(R.id.tv_ysq).compoundDrawablePadding = 4
                        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        audioManager.mode = AudioManager.MODE_IN_CALL
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                        if (!audioManager.isSpeakerphoneOn) {
                            audioManager.mode = AudioManager.MODE_IN_CALL
                            audioManager.setSpeakerphoneOn(true)
                            audioManager.setStreamVolume(
                                AudioManager.STREAM_VOICE_CALL,
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                                0
                            )
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    speakerOn = false
                    try {
                        val drawable = resources.getDrawable(R.drawable.ysq)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.tv_ysq).setCompoundDrawables(
                            null,
                            drawable,
                            null,
                            null
                        )
                        findViewById<TextView>(R.id.tv_ysq).compoundDrawablePadding = 4
                        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // The volume is restored only when the system reports the speaker as on,
                        // so nothing changes if something else turned it off.
                        if (audioManager.isSpeakerphoneOn) {
                            audioManager.setSpeakerphoneOn(false)
                            audioManager.setStreamVolume(
                                AudioManager.STREAM_VOICE_CALL,
                                savedVolume,
                                0
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }

        })
    }

    override fun initListener() {
        // 11-digit numbers are shown as xxx-xxxx-xxxx
        var displayNumber = phoneNumber
        if (!TextUtils.isEmpty(displayNumber)) {
            if (displayNumber!!.length == 11) {
                displayNumber = displayNumber.substring(0, 3) + "-" +
                        displayNumber.substring(3, 7) + "-" + displayNumber.substring(7)
            }
        }
        findViewById<TextView>(R.id.tv_call_number).text = displayNumber

        if (null != callType) {
            //呼叫界面
            if (callType == CallType.CALL_IN) {
                findViewById<TextView>(R.id.tv_call_number_label).text = "来电"
                // The video path is read under the key "CallPhoneVideo"; an empty value hides the
                // whole video area, otherwise playback starts right away.
                var videoSavePath =  AppUtils.getString("CallPhoneVideo")
                Log.d("call show", "videoSavePath $videoSavePath")
                if (TextUtils.isEmpty(videoSavePath)) {
                    findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_video).visibility = View.VISIBLE
                    findViewById<VideoView>(R.id.videoView).setVideoPath(videoSavePath)
                    findViewById<VideoView>(R.id.videoView).start()
                }
                findViewById<TextView>(R.id.tv_bh).visibility = View.GONE
                findViewById<TextView>(R.id.tv_ysq).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.VISIBLE

                // The prepared listener is attached after start(); with a path set, it is still in
                // place before preparation ends on the main thread.
                findViewById<VideoView>(R.id.videoView).setOnPreparedListener(VideoPreparedListener(this))

                // CALL_IN and CALL_OUT pass different codes (1 and 3) to CallNotifier.show along
                // with the number.
                CallNotifier.show(CallShowApplication.instance as Application, 1, phoneNumber)

            } else if (callType == CallType.CALL_OUT) {
                findViewById<TextView>(R.id.tv_call_number_label).text = "呼叫中···"
                stopVideo()
                //启动 audioManager
                 callManager!!.let {
                     // Nothing is set when the controller has no AudioManager.
                     it.audioManager?.let {
                         it.mode = AudioManager.MODE_IN_CALL
                         it.setSpeakerphoneOn(true)
                     }
                }
                CallNotifier.show(CallShowApplication.instance as Application, 3, phoneNumber)
            } else if (callType == CallType.CALL_ACTIVE) {
                // The timer starts from the "time" extra; with time = 65, the first tick shows
                // 01:06.
                stopVideo()
                timerHandler.sendEmptyMessageDelayed(100, 1000)

            }else if (callType == CallType.CALL_MAKE) {
                // A call still to be placed shows only the number and the pick-up and hang-up
                // controls that remain outside the hidden views.
                findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
                findViewById<TextView>(R.id.tv_voice).visibility = View.GONE
                findViewById<TextView>(R.id.tv_ysq).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_call_1).visibility = View.GONE
            }
        }

        if (phoneNumber != null) {
            // Runs on the main dispatcher; the job is kept so onDestroy can cancel it.
            addressJob = CoroutineScope(Dispatchers.Main).launch { loadPhoneAddress() }
        }
    }

    /**
     * Playback stops only if the video is playing, but the video area and ll_call_3 are always
     * hidden and tv_ysq is always shown. Used on pick-up and for CALL_OUT and CALL_ACTIVE.
     */
    private fun stopVideo() {
        if (findViewById<VideoView>(R.id.videoView).isPlaying) {
            findViewById<VideoView>(R.id.videoView).stopPlayback()
        }
        findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
        findViewById<TextView>(R.id.tv_ysq).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.GONE
    }

    private fun requestSmsPermission() {
        // requestEach emits one result per requested permission, here just SEND_SMS, to the
        // consumer.
        RxPermissions(this)
            .requestEach(Manifest.permission.SEND_SMS)
            .subscribe(SmsPermissionConsumer<Any>(this))
    }


}
