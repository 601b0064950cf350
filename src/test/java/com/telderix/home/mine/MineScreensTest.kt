/*
 * Smoke-tests four small screens of the mine section: the about screen's version label, and the
 * contact screen copying a number to the system clipboard with a toast. It also checks that the
 * top bar's back button finishes its activity and that the usage screen's frame animation runs.
 * Each screen is built through the full lifecycle with setup.
 */
package com.telderix.home.mine

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @Test
    fun aboutShowsTheVersion() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text)
    }

    @Test
    fun contactCopiesTheNumber() {
        val contact = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        contact.findViewById<View>(R.id.qqfz).performClick()
        val clipboard = contact.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first item of the clip holds the copied number as plain text.
        assertEquals("100000000", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun topBarAndUsageAnimation() {
        val topBar = Robolectric.buildActivity(TopBarActivity::class.java).setup().get()
        topBar.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(topBar.isFinishing)
        val usage = Robolectric.buildActivity(UsageAnimActivity::class.java).setup().get()
        // The animation is already running right after setup, with no click needed.
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
    }
}
