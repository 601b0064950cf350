/*
 * A JUnit rule that builds MainActivity through its whole startup and keeps every controller it
 * built. After the test each one is paused, stopped and destroyed in that order, however many
 * screens the test opened.
 */
package testing

import android.content.Intent
import android.os.Looper
import android.view.View
import com.xy.callshow.home.MainActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the main screen as the splash does, and closes it after the test (which stops its timers). */
class MainScreen : ExternalResource() {
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    /**
     * A null intent lets Robolectric build the activity with its default intent.
     */
    fun open(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { opened.add(it) }.get()

    /** Opens the main screen and taps the bottom tab [tab] (R.id.ll_one..ll_four). */
    fun openTab(tab: Int): MainActivity {
        val main = open()
        main.findViewById<View>(tab).performClick()
        // Runs the tab's fragment transaction before the activity is returned, so callers can read
        // the tab's views right away.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    override fun after() = opened.forEach { it.pause().stop().destroy() }
}
