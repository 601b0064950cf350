/*
 * Checks SplashActivity's agreement flow. On a first run a dialog is shown. Agreeing stores
 * agreement_status as true, and 3000 ms later MainActivity is started and the splash finishes.
 * Disagreeing finishes the splash without storing anything or starting a screen. A stored
 * agreement skips the dialog on later runs.
 */
package com.quanenia.ikkkle.spldjk

import android.os.Looper
import android.view.View
import base.util.AppUtils
import com.xy.callshow.home.MainActivity
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun agreeingIsStoredAndOpensTheMainScreenAfterThreeSeconds() {
        val splash = splash()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(AppUtils.getSp().getBoolean("agreement_status", false))
        // Idling 2900 ms and then 100 ms more pins the delay at 3000 ms: nothing has started
        // before, and MainActivity starts right at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeingClosesTheAppAndStoresNothing() {
        val splash = splash()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AppUtils.getSp().getBoolean("agreement_status", false))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun laterRunsSkipTheDialogAndBackIsSwallowed() {
        // Written before the activity is built, so onCreate already sees the agreement and shows
        // no dialog.
        AppUtils.getSp().edit().putBoolean("agreement_status", true).apply()
        val splash = splash()
        assertNull(ShadowDialog.getLatestDialog())
        // Back is swallowed: the splash does not finish, and the timed switch to MainActivity
        // still happens after 3 seconds.
        splash.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK))
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
