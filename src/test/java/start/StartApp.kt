/*
 * Follows the launch the way the system does: it finds the launcher activity through the package
 * manager, accepts the first-run agreement dialog and lets looper time pass until MainActivity is
 * started. Nothing in the test names the launcher class; it comes from the manifest.
 */
package start

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import base.util.AppUtils
import com.xy.callshow.home.MainActivity
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.MainScreen
import testing.ServerRule
import java.time.Duration

/**
 * The start (README): runs the stand-in server, launches the manifest's launcher activity as the
 * system does, agrees to the first-run agreement and prints the screen reached and its tabs.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val server = ServerRule()

    @get:Rule
    val mainScreen = MainScreen()

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        println("launcher: ${launcher.javaClass.name}")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        println("agreement: agreed")
        assertTrue(AppUtils.getSp().getBoolean("agreement_status", false))
        // Pins the delay before MainActivity starts: after 2900 ms of looper time no activity has
        // been started, and after another 100 ms MainActivity has, so the wait is 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(launcher).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The started intent is passed on, so the main screen gets the launcher's extras, and
        // MainScreen destroys it after the test.
        val main = mainScreen.open(next)
        val tabs = listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four).map { main.findViewById<TextView>(it).text }
        println("screen reached: ${main.javaClass.name}, tabs: ${tabs.joinToString(" | ")}, shown: ${main.supportFragmentManager.fragments.first { it.id == R.id.content && !it.isHidden }.javaClass.simpleName}")
    }
}
