/*
 * Drives the SMS login screen against ServerRule's fake server, which records the codes it sends
 * and the paths it is asked for. Each test registers on EventBus to collect LoginEvents and
 * unregisters afterwards, so one test's events never land in another test's list. requestCode
 * types a number, waits until the server holds a code and the send toast appears, and then enters
 * that code. Signing in also needs the agreement box ticked. The tests cover the stored login
 * state, refused numbers and codes, token fetching and renewal, and the resend countdown.
 */
package com.telderix.home.model

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import base.util.AppUtils
import com.mmodelf.bbendmr.LoginEvent
import com.xy.callshow.streamer.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.ServerRule
import testing.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val server = ServerRule()

    private val events = mutableListOf<LoginEvent>()
    private lateinit var activity: LoginActivity

    @Subscribe
    fun onLogin(event: LoginEvent) {
        events.add(event)
    }

    @Before
    fun open() {
        EventBus.getDefault().register(this)
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun close() {
        EventBus.getDefault().unregister(this)
    }

    private fun phone(text: String) = activity.findViewById<EditText>(R.id.et_phone).setText(text)

    private fun click(id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Asks for a code for [number] and types the code the server sent. */
    private fun requestCode(number: String) {
        phone(number)
        click(R.id.tv_get_sms)
        waitFor { server.server.smsCode(number) != null }
        // Waiting for the toast makes sure the send request has been answered and not only
        // recorded.
        waitFor { ShadowToast.getTextOfLatestToast() == "短信发送成功" }
        activity.findViewById<EditText>(R.id.et_sms).setText(server.server.smsCode(number))
    }

    @Test
    fun signsInWithTheSmsCode() {
        requestCode("13812345678")
        click(R.id.iv_select_agree)
        click(R.id.tv_btn)
        waitFor { activity.isFinishing }
        assertTrue(AppUtils.getBoolean("is_login"))
        assertEquals("13812345678", AppUtils.getString("login_phone"))
        assertTrue(AppUtils.getString("login_token").isNotEmpty())
        assertEquals("isLogin", events.single().state)
    }

    @Test
    fun aWrongPhoneNumberIsRefused() {
        // An eleven-digit number that fails the screen's number check is refused before any
        // request, and the button keeps its text.
        phone("12345678901")
        click(R.id.tv_get_sms)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertNull(server.server.smsCode("12345678901"))
        assertEquals("获取验证码", activity.findViewById<TextView>(R.id.tv_get_sms).text)
    }

    @Test
    fun aWrongCodeShowsTheServersMessage() {
        requestCode("13900000000")
        // Picks a code that always differs from the one the server sent.
        val wrong = if (server.server.smsCode("13900000000") == "0000") "1111" else "0000"
        activity.findViewById<EditText>(R.id.et_sms).setText(wrong)
        click(R.id.iv_select_agree)
        click(R.id.tv_btn)
        // The error toast carries the server's message.
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(AppUtils.getBoolean("is_login"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theAgreementMustBeTicked() {
        requestCode("13812345678")
        // Without iv_select_agree ticked, the login is refused before anything is sent.
        click(R.id.tv_btn)
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())
        assertFalse(AppUtils.getBoolean("is_login"))
    }

    @Test
    fun aTokenIsAskedForOnlyWithoutAStoredOne() {
        requestCode("13812345678")
        click(R.id.iv_select_agree)
        click(R.id.tv_btn)
        waitFor { activity.isFinishing }
        // With no token stored, a token request comes between sending the code and logging in.
        assertEquals(listOf("/app/sms/send", "/app/user/token", "/app/user/login"), server.server.calls())
        // signed in, the stored token is sent with the next sign-in
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        requestCode("13812345678")
        click(R.id.iv_select_agree)
        click(R.id.tv_btn)
        waitFor { activity.isFinishing }
        // drop(3) skips the first sign-in's three calls. The second sign-in reuses the stored
        // token and makes no token request.
        assertEquals(listOf("/app/sms/send", "/app/user/login"), server.server.calls().drop(3))
    }

    @Test
    fun aStoredTokenIsSentAndAStaleOneIsRenewed() {
        // Even with a stale stored token the login succeeds, and the token is replaced.
        AppUtils.putString("login_token", "stale")
        requestCode("13812345678")
        click(R.id.iv_select_agree)
        click(R.id.tv_btn)
        waitFor { activity.isFinishing }
        assertTrue(AppUtils.getBoolean("is_login"))
        assertFalse(AppUtils.getString("login_token") == "stale")
    }

    @Test
    fun theCodeButtonCountsDown() {
        requestCode("13812345678")
        // The countdown shows 59 seconds right after a successful send.
        assertEquals("重新获取（59s）", activity.findViewById<TextView>(R.id.tv_get_sms).text)
        // a second press during the countdown sends nothing
        val first = server.server.smsCode("13812345678")
        click(R.id.tv_get_sms)
        assertEquals(first, server.server.smsCode("13812345678"))
        // Sixty seconds of main-looper time run the countdown out, and the button shows the resend
        // text without seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取", activity.findViewById<TextView>(R.id.tv_get_sms).text)
    }
}
