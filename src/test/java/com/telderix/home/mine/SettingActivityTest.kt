/*
 * Tests the settings screen against ServerRule's fake server, with the agreement accepted before
 * each test. click idles the main looper after tapping, and confirm taps the newest dialog's sure
 * button, so a two-step flow takes two confirm calls. The tests cover the update check against the
 * server's 2.0.0, the cache size and its clearing, and the push switch with its entry screens.
 * They also cover the two exits, which clear consent and finish the activity after three seconds.
 */
package com.telderix.home.mine

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import base.util.AppUtils
import com.quanenia.ikkkle.webpay.WebViewActivity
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
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @get:Rule
    val server = ServerRule()

    private lateinit var activity: SettingActivity

    @Before
    fun open() {
        // Consent is stored before the screen is built, so the exit tests can check that it is
        // turned off.
        AppUtils.put("agreement_status", true)
        activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.tv_sure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewerVersionOpensTheUpdateDialog() {
        click(R.id.rl_update)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertEquals("发现新版本 V2.0.0", dialog.findViewById<TextView>(R.id.tv_title).text)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // The download link is opened through the application context, so its intent is read from
        // the application's shadow.
        val open = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("http://127.0.0.1:8680/files/callshow.apk", open.dataString)
    }

    @Test
    fun theInstalledVersionIsUpToDate() {
        // the server's 2.0.0 against an installed 2.0 with fewer parts is the same version
        for (installed in listOf("2.0.0", "2.0")) {
            // Resetting the toast record makes each pass of the loop wait for its own toast.
            ShadowToast.reset()
            // Editing the shadow's package info changes the versionName that the next check reads.
            shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).versionName = installed
            click(R.id.rl_update)
            waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        }
    }

    @Test
    fun clearsTheCache() {
        // the size is read when the screen opens
        File(activity.cacheDir, "cached.bin").writeBytes(ByteArray(2048))
        // The file was written after the first instance opened, so a new instance is built to read
        // the 2048 bytes, which show as 2.00KB.
        val reopened = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("2.00KB", reopened.findViewById<TextView>(R.id.iv_sz_qchc).text)
        reopened.findViewById<View>(R.id.rl_sz_qchc).performClick()
        confirm()
        // After clearing, the size reads 0.00B, and a second tap finds nothing to clear.
        assertEquals("0.00B", reopened.findViewById<TextView>(R.id.iv_sz_qchc).text)
        reopened.findViewById<View>(R.id.rl_sz_qchc).performClick()
        assertEquals("您的应用已经很干净了！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pushSwitchAndEntries() {
        // The preference is read without idling, so the switch stores it at once.
        activity.findViewById<CheckBox>(R.id.cb_push).performClick()
        assertTrue(AppUtils.getSp().getBoolean("push", false))
        click(R.id.rl_xy)
        val agreement = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, agreement.component!!.className)
        // The agreement page is opened with a key string as its url extra.
        assertEquals("user_agreement", agreement.getStringExtra("url"))
        click(R.id.rl_gywm)
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        click(R.id.rl_yjfk_mine)
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingDataTakesTwoStepsThenClosesTheApp() {
        AppUtils.put("is_login", true)
        AppUtils.put("history_manager", "[{\"url\":\"http://127.0.0.1/old.mp4\"}]")
        // Write permission is granted so the screen can delete files in the external callshow
        // folder.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val folder = File(Environment.getExternalStorageDirectory(), "callshow").apply { mkdirs() }
        val inUse = File(folder, "in_use.mp4")
        AppUtils.put("CallPhoneVideo", inUse.path)
        // Eleven files are created: the video in use plus ten others.
        for (name in listOf(inUse.name) + (0..9).map { "$it.mp4" }) File(folder, name).writeText(name)
        click(R.id.rl_delete)
        confirm()
        // Deleting data asks for confirmation twice.
        confirm()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Until the three seconds pass, the activity stays open. Advancing the clock finishes it,
        // and by then consent and the stored history are both cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(AppUtils.getSp().getBoolean("agreement_status", true))
        assertEquals("", AppUtils.getString("history_manager"))
        // only the file in use stays
        assertEquals(listOf(inUse.name), folder.list()!!.toList())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun revokingConsentClosesTheApp() {
        // Revoking consent takes a single confirm and then closes after the same three-second
        // delay.
        click(R.id.rl_delete_user)
        confirm()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(AppUtils.getSp().getBoolean("agreement_status", true))
        assertTrue(activity.isFinishing)
    }
}
