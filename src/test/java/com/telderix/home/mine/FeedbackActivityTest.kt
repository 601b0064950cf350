/*
 * Exercises the feedback form against ServerRule's fake server. A valid form is posted and closes
 * the screen, while a stopped server leaves the screen open with a failure toast. Bad input is
 * refused before any request is sent. The contact dialog's call button starts a dial intent, and
 * its close button dismisses the dialog. submit idles the main looper so click handlers finish
 * before the assertions run.
 */
package com.telderix.home.mine

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.ServerRule
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @get:Rule
    val server = ServerRule()

    private lateinit var activity: FeedbackActivity

    @Before
    fun open() {
        activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    }

    private fun fill(idea: String, phone: String) {
        activity.findViewById<EditText>(R.id.et_idea).setText(idea)
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
    }

    private fun submit() {
        activity.findViewById<View>(R.id.tv_commit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sendsTheFeedbackToTheServer() {
        // The rb_ts choice is sent as feedbackType 2.
        activity.findViewById<View>(R.id.rb_ts).performClick()
        fill("铃声设置不成功", "13812345678")
        submit()
        waitFor { activity.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = server.server.feedback().single()
        assertEquals("铃声设置不成功", sent.get("content").asString)
        assertEquals(2, sent.get("feedbackType").asInt)
        assertEquals("13812345678", sent.get("contactInformation").asString)
    }

    @Test
    fun aFailedSubmitIsShown() {
        // With the fake server stopped the request fails, so the screen stays open and shows the
        // network failure toast.
        server.server.stop()
        fill("无法登录", "13812345678")
        submit()
        waitFor { ShadowToast.getTextOfLatestToast() == "提交失败，请检查网络后重试" }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theFormIsChecked() {
        // The phone check runs first, so a seven-digit number is refused before anything else.
        // Once the number is valid, content made only of spaces counts as empty.
        fill("无法登录", "1381234")
        submit()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        fill("   ", "13812345678")
        submit()
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // Neither refused form reached the server.
        assertTrue(server.server.feedback().isEmpty())
    }

    @Test
    fun contactDialogCallsAndCloses() {
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        dialog.findViewById<View>(R.id.tv_call).performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:100000000", call.dataString)
        // The close check uses the Dialog reference taken at the first opening.
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        dialog.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(dialog.isShowing)
    }
}
