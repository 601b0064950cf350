/*
 * Plays the telecom side of an incoming call against the app's PhoneCallService. The test binds
 * the service, gives it a proxy IInCallAdapter that records every command, and feeds it
 * ParcelableCall states. The screen the service starts is then built from that same Intent. Clicks
 * on it are checked against the commands the service sent to telecom, the CallNotifier
 * notification and the screen's text.
 */
package com.app.incall

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telecom.Call
import android.telecom.InCallService
import android.telecom.ParcelableCall
import android.telephony.SmsManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import app.ui.dialog.PermissionDialog
import app.ui.dialog.SmsReplyDialog
import base.util.AppUtils
import callshow.notify.core.CallNotifier
import com.android.internal.telecom.IInCallAdapter
import com.android.internal.telecom.IInCallService
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ServerRule
import testing.waitFor
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CallActivityTest {
    @get:Rule
    val server = ServerRule()

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)

    /** What the in-call service asked telecom to do, as "method callId". */
    private val telecom = mutableListOf<String>()
    private lateinit var telecomSide: IInCallService

    /**
     * Every call has id c1 and the same number, so updateCall changes the state of the one call
     * that ring added; the child and conferenceable id lists are set empty.
     */
    private fun call(state: Int) = ParcelableCall.ParcelableCallBuilder().setId("c1").setState(state)
        .setHandle(Uri.parse("tel:13800138000")).setChildCallIds(emptyList()).setConferenceableCallIds(emptyList())
        .createParcelableCall()

    /** Telecom binds the service and hands it a ringing call; the screen it starts opens. */
    private fun ring(): CallActivity {
        val service = Robolectric.setupService(PhoneCallService::class.java)
        // onBind returns the binder telecom would get, and asInterface lets the test make the same
        // IInCallService calls telecom makes.
        telecomSide = IInCallService.Stub.asInterface(service.onBind(Intent(InCallService.SERVICE_INTERFACE)))
        // The dynamic proxy implements every adapter method by logging the method name and its
        // first argument, the call id, then returning null, so answering records "answerCall c1".
        val adapter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, m, args ->
            telecom.add(m.name + " " + args?.firstOrNull()); null
        } as IInCallAdapter
        telecomSide.setInCallAdapter(adapter)
        telecomSide.addCall(call(Call.STATE_RINGING))
        // Idling runs the posted handling of addCall, which starts the call screen.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        // The type extra marks the call as incoming.
        assertEquals(CallSession.CallType.CALL_IN, started.getSerializableExtra("type"))
        return Robolectric.buildActivity(CallActivity::class.java, started).setup().get()
    }

    /**
     * Finds the active notification by CallNotifier's id and reads its body text; returns null
     * when none is posted.
     */
    private fun notificationText() = notifications.activeNotifications
        .firstOrNull { it.id == CallNotifier.NOTIFICATION_ID }?.notification?.extras?.getCharSequence("android.text")?.toString()

    @Test
    fun aRingingCallShowsTheNumberItsLocationAndTheCallShowVideo() {
        // The screen plays the video whose path is stored under CallPhoneVideo.
        AppUtils.putString("CallPhoneVideo", "/sdcard/callshow/video/a.mp4")
        val activity = ring()
        // The number is shown grouped as 3-4-4 digits.
        assertEquals("138-0013-8000", activity.findViewById<TextView>(R.id.tv_call_number).text.toString())
        assertEquals("来电", activity.findViewById<TextView>(R.id.tv_call_number_label).text.toString())
        assertEquals("/sdcard/callshow/video/a.mp4", shadowOf(activity.findViewById<VideoView>(R.id.videoView)).videoPath)
        assertEquals("来电 13800138000", notificationText())
        // The location arrives asynchronously, so the test waits until the view has text.
        waitFor { activity.findViewById<TextView>(R.id.tv_call_loc).text.isNotEmpty() }
        assertEquals("北京北京 中国移动", activity.findViewById<TextView>(R.id.tv_call_loc).text.toString())
    }

    @Test
    fun answerAnswersTheCallAndCountsTheTalkTimeUntilTheCallEnds() {
        val activity = ring()
        activity.findViewById<View>(R.id.iv_phone_pick_up).performClick()
        assertEquals(listOf("answerCall c1"), telecom)
        telecomSide.updateCall(call(Call.STATE_ACTIVE))
        // Once the call is active, 3.5 s of looper time runs the timer to 00:03, both on the
        // screen and in the notification; the video area is hidden while talking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals("通话中：00:03", activity.findViewById<TextView>(R.id.tv_call_number_label).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_video).visibility)
        assertEquals("通话中 00:03  13800138000", notificationText())
        val voice = activity.findViewById<TextView>(R.id.tv_voice)
        // The mute button switches its label on every press.
        voice.performClick()
        assertEquals("取消静音", voice.text.toString())
        voice.performClick()
        assertEquals("静音", voice.text.toString())
        telecomSide.updateCall(call(Call.STATE_DISCONNECTED))
        // A disconnected call finishes the screen and removes the notification.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertNull(notificationText())
    }

    @Test
    fun declineDisconnectsAndCloses() {
        val activity = ring()
        // Hang-up asks telecom to disconnect c1 and finishes the screen at once.
        activity.findViewById<View>(R.id.iv_phone_hang_up).performClick()
        assertEquals(listOf("disconnectCall c1"), telecom)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun smsReplyWithPermissionGoesToTheCallerWithoutItExplains() {
        val activity = ring()
        activity.findViewById<View>(R.id.tv_sms).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // Answering the request with -1 denies it, so the screen shows PermissionDialog instead of
        // the reply dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDialog)

        // With SEND_SMS granted, the button opens SmsReplyDialog, whose send button texts the
        // caller's number through SmsManager.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        activity.findViewById<View>(R.id.tv_sms).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as SmsReplyDialog
        dialog.findViewById<EditText>(R.id.et_sms_content).setText("稍后回电")
        dialog.findViewById<View>(R.id.tv_sms_send).performClick()
        val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("13800138000", sent.destinationAddress)
        assertEquals("稍后回电", sent.text)
    }

    @Test
    fun aTelDialShowsTheNumberToCall() {
        val activity = Robolectric.buildActivity(CallActivity::class.java,
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"))).setup().get()
        // ACTION_DIAL with a tel: Uri opens the screen in CALL_MAKE mode and hides ll_call_1;
        // pick-up then starts ACTION_CALL for the same number.
        assertEquals(CallSession.CallType.CALL_MAKE, activity.callType)
        assertEquals("10086", activity.findViewById<TextView>(R.id.tv_call_number).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_call_1).visibility)
        activity.findViewById<View>(R.id.iv_phone_pick_up).performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:10086", call.dataString)
    }
}
