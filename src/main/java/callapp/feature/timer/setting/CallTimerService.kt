/*
 * Runs its countdown as one Runnable reposted on a main-looper Handler, with the remaining seconds
 * in left and the active command kept for the final launch. Every state goes through save, which
 * writes it to timer_state as JSON via JsonHelper and then posts it on EventBus. A screen that
 * reads the preference later and a subscribed one therefore see the same state. Both command paths
 * return START_NOT_STICKY, so the system does not restart a killed countdown.
 */
package callapp.feature.timer.setting

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import base.util.AppUtils
import callapp.feature.timer.setting.cache.StoredTimerState
import callapp.feature.timer.setting.cache.JsonHelper
import com.telderix.ui.IncomingCallActivity
import com.xy.callshow.streamer.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fake-call timer. Each start or resume command (extra "command") counts down once a second,
 * posting and keeping Running with the time left in notification 9999; at zero it opens
 * [IncomingCallActivity], posts Finished and sets "timer_end". Idle stops the countdown.
 */
class CallTimerService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    private var command: TimerState.StartCommand? = null
    private var left = 0

    private val tick = object : Runnable {
        override fun run() {
            // With seconds = 3, the ticks take left to 2 and 1 and show them, and the third tick
            // reaches 0 and finishes, so the call comes about 3 seconds after the start. With 0 or
            // less, the first tick finishes after one second.
            left--
            if (left > 0) {
                running()
                handler.postDelayed(this, 1000)
            } else {
                finish()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val c = intent?.getSerializableExtra("command")
        // A ResumeCommand is copied into a StartCommand, so resuming is a fresh countdown from its
        // seconds. A null intent or any other extra returns without touching any state.
        command = when (c) {
            is TimerState.StartCommand -> c
            is TimerState.ResumeCommand -> TimerState.StartCommand(c.seconds, c.name, c.number, c.ring, c.vibration, c.style)
            else -> return START_NOT_STICKY
        }
        // Any pending tick is cancelled first, so a second command never runs two countdowns at
        // once.
        handler.removeCallbacks(tick)
        left = command!!.seconds
        AppUtils.put("timer_end", false)
        running()
        handler.postDelayed(tick, 1000)
        return START_NOT_STICKY
    }

    private fun save(state: TimerState) {
        AppUtils.put("timer_state", JsonHelper.gson.toJson(StoredTimerState(state)))
        EventBus.getDefault().post(state)
    }

    private fun running() {
        save(TimerState.Running(left))
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel("timer", "模拟来电", NotificationManager.IMPORTANCE_LOW))
        }
        manager.notify(9999, NotificationCompat.Builder(this, "timer")
            .setSmallIcon(R.drawable.bg_call_pick_up)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("${left}秒后来电")
            .setOngoing(true)
            .build())
    }

    private fun finish() {
        val c = command!!
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(9999)
        startActivity(Intent(this, IncomingCallActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("people", c.name)
            .putExtra("number", c.number)
            .putExtra("vibration", c.vibration)
            .putExtra("voice", c.ring)
            .putExtra("style", c.style))
        // Set before Finished is saved and posted, so a subscriber reacting to Finished already
        // reads true.
        AppUtils.put("timer_end", true)
        save(TimerState.Finished)
    }

    /** The settings screen resets the timer before each start: the countdown stops. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(idle: TimerState.Idle) {
        // Only the pending tick is dropped; the notification, timer_state and the service itself
        // stay until a new command or Stopped arrives.
        handler.removeCallbacks(tick)
    }

    /** A finished timer that the settings screen saw is stopped: the next start begins afresh. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(stopped: TimerState.Stopped) {
        // Written directly rather than through save, which would post Stopped again and re-enter
        // this handler.
        AppUtils.put("timer_state", JsonHelper.gson.toJson(StoredTimerState(stopped)))
        // stopSelf leads to onDestroy, which removes any tick and unregisters from EventBus.
        stopSelf()
    }
}
