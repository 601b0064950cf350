/*
 * Keeps one ongoing notification for the current call. show posts the ringing or dialling text and
 * resets the talk clock, update rewrites it with the elapsed talk time, and cancel removes it. All
 * of them use the fixed id, so each post replaces the last text instead of stacking. phone and
 * talkStart are process-wide, so show must run for a new call before its updates.
 */
package callshow.notify.core

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.xy.callshow.streamer.R

/**
 * The ongoing-call notification: shown for an incoming (1) or outgoing (3) call with its number,
 * then, once talking, with the talk time (updated each second from the first [update], which comes
 * one second into the talk), and cancelled after the call.
 */
object CallNotifier {
    const val NOTIFICATION_ID = 1001
    private const val CHANNEL = "call"
    private var phone: String? = null
    /** When the talk began (elapsed realtime); 0 until the first update. */
    private var talkStart = 0L

    fun show(app: Application, type: Int, phone: String?) {
        this.phone = phone
        talkStart = 0L
        // Type 1 gets the incoming label and every other type the dialling one; a null phone shows
        // as nothing after the label.
        notify(app, (if (type == 1) "来电" else "呼叫中") + " " + (phone ?: ""))
    }

    fun update(app: Application) {
        // Backdating the start by a second makes the first update show 00:01; at 75 seconds
        // talkSeconds is 75, shown as 01:15.
        if (talkStart == 0L) talkStart = SystemClock.elapsedRealtime() - 1000
        val talkSeconds = (SystemClock.elapsedRealtime() - talkStart) / 1000
        notify(app, String.format("通话中 %02d:%02d  %s", talkSeconds / 60, talkSeconds % 60, phone ?: ""))
    }

    fun cancel(app: Application) {
        manager(app).cancel(NOTIFICATION_ID)
    }

    private fun manager(app: Application) = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun notify(app: Application, text: String) {
        val manager = manager(app)
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating the channel on every post is harmless, because creating an existing channel
            // with its original values does nothing.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, "通话", NotificationManager.IMPORTANCE_LOW))
        }
        manager.notify(NOTIFICATION_ID, NotificationCompat.Builder(app, CHANNEL)
            .setSmallIcon(R.drawable.bg_call_pick_up)
            .setContentTitle(app.getString(R.string.app_name))
            .setContentText(text)
            .setOngoing(true)
            .build())
    }
}
