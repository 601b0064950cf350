package app.goods.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.telderix.home.mine.CallHistoryActivity
import com.telderix.home.mine.ContactActivity
import com.telderix.home.mine.FeedbackActivity
import com.telderix.home.mine.SettingActivity
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabFourFragmentTest {
    @Test
    fun entriesOpenTheirScreens() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, TabFourFragment()).commitNow()
        for ((id, screen) in listOf(
            R.id.rl_mine_setting to SettingActivity::class.java,
            R.id.rl_mine_feedback to FeedbackActivity::class.java,
            R.id.rl_mine_contact to ContactActivity::class.java,
            R.id.rl_mine_history to CallHistoryActivity::class.java
        )) {
            activity.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
