/*
 * Opens the main screen on the tab selected by ll_four and clicks each mine entry in turn,
 * checking that it starts the matching activity. The activities are not actually launched:
 * Robolectric records each started Intent, and nextStartedActivity takes them one at a time, in
 * order.
 */
package app.goods.ui

import android.view.View
import com.telderix.home.mine.CallHistoryActivity
import com.telderix.home.mine.ContactActivity
import com.telderix.home.mine.FeedbackActivity
import com.telderix.home.mine.SettingActivity
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.MainScreen

@RunWith(RobolectricTestRunner::class)
class TabFourFragmentTest {
    @get:Rule
    val mainScreen = MainScreen()

    @Test
    fun entriesOpenTheirScreens() {
        val activity = mainScreen.openTab(R.id.ll_four)
        for ((id, screen) in listOf(
            R.id.rl_mine_setting to SettingActivity::class.java,
            R.id.rl_mine_feedback to FeedbackActivity::class.java,
            R.id.rl_mine_contact to ContactActivity::class.java,
            R.id.rl_mine_history to CallHistoryActivity::class.java
        )) {
            activity.findViewById<View>(id).performClick()
            // The !! on component fails if an entry started an implicit Intent instead of a named
            // activity.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
