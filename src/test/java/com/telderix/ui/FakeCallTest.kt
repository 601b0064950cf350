/*
 * Follows the fake incoming-call feature. The settings screen takes a caller name and number, a
 * delay picked from a list and a style picked on StylePickerActivity, and then starts
 * CallTimerService. The service counts down on the main looper, storing its state as JSON under
 * timer_state and updating a notification. When the count ends it starts IncomingCallActivity with
 * the chosen name, number and style, vibrates and sets timer_end. The test builds every started
 * activity and service by hand from the recorded intents and moves the countdown by advancing the
 * looper clock.
 */
package com.telderix.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.util.AppUtils
import callapp.feature.timer.setting.TimerState
import callapp.feature.timer.setting.CallTimerService
import callapp.feature.timer.setting.cache.StoredTimerState
import callapp.feature.timer.setting.cache.JsonHelper
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FakeCallTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * As a getter, this reads the main looper's shadow again on every use.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun open() = Robolectric.buildActivity(CallShowSettingActivity::class.java).setup().get()

    private fun tapItem(list: RecyclerView, position: Int) {
        // Measuring and laying out by hand makes the list create holders before a position is
        // tapped.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        looper.idle()
    }

    /**
     * Decodes the stored JSON with the feature's own Gson. state is a TimerState such as Running
     * or Stopped.
     */
    private fun timerState() = JsonHelper.gson.fromJson(AppUtils.getString("timer_state"), StoredTimerState::class.java).state

    @Test
    fun theFakeCallRingsAfterTheChosenDelayAsTheChosenStyle() {
        val settings = open()
        settings.findViewById<EditText>(R.id.et_name).setText("Li")
        settings.findViewById<EditText>(R.id.et_number).setText("13800138000")
        // Position 1 of the delay list is the ten-second delay traced below.
        tapItem(settings.findViewById(R.id.rcv_time_item), 1)

        settings.findViewById<View>(R.id.rl_select_style).performClick()
        val pick = shadowOf(settings).nextStartedActivityForResult
        // The style picker is opened for a result with request code 101, and receiveResult below
        // hands that result back.
        assertEquals(101, pick.requestCode)
        val picker = Robolectric.buildActivity(StylePickerActivity::class.java, pick.intent).setup().get()
        // Position 2 is the style whose image is icon_style_big_3.
        tapItem(picker.findViewById(R.id.rcv_style), 2)
        picker.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(picker.isFinishing)
        shadowOf(settings).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("流光溢彩", settings.findViewById<TextView>(R.id.tv_style).text.toString())

        // Clearing the queue means the later nextStartedActivity checks see only what the timer
        // starts.
        shadowOf(app).clearNextStartedActivities()
        settings.findViewById<View>(R.id.tv_ml_click).performClick()
        // The service is built from the recorded start intent and given one start command with
        // start id 1.
        Robolectric.buildService(CallTimerService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // After 9 of the 10 seconds nothing has rung yet. One second remains, and notification
        // 9999 shows it.
        looper.idleFor(Duration.ofSeconds(9))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(1, (timerState() as TimerState.Running).seconds)
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertEquals("1秒后来电", notifications.activeNotifications.single { it.id == 9999 }
            .notification.extras.getCharSequence("android.text").toString())

        // The last second ends the countdown: the incoming screen starts, the phone vibrates,
        // timer_end is set and the state becomes Stopped.
        looper.idleFor(Duration.ofSeconds(1))
        val ringing = Robolectric.buildActivity(IncomingCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Li", ringing.findViewById<TextView>(R.id.tv_people).text.toString())
        assertEquals("13800138000", ringing.findViewById<TextView>(R.id.tv_number).text.toString())
        assertEquals(R.mipmap.icon_style_big_3, shadowOf(ringing.findViewById<ImageView>(R.id.iv_style).drawable).createdFromResId)
        assertTrue(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
        assertTrue(AppUtils.getBoolean("timer_end"))
        assertTrue(timerState() is TimerState.Stopped)
        ringing.findViewById<View>(R.id.ll_call_accept).performClick()
        // Accepting the call finishes the ringing screen.
        assertTrue(ringing.isFinishing)
    }

    @Test
    fun aNameTypedWithSpacesShowsWithoutThem() {
        val name = open().findViewById<EditText>(R.id.et_name)
        // Spaces are removed as they are typed, so "L i " shows as Li.
        name.setText("L i ")
        assertEquals("Li", name.text.toString())
    }
}
