/*
 * Drives the main screen under Robolectric: each test opens it through MainScreen, taps views,
 * lets the main looper run and then checks which fragment in R.id.content is visible or which
 * activity was asked to start. The call-show tab's requests go to the server that ServerRule
 * starts, whose port is published as a system property; the timeout test replaces that port with a
 * socket that never replies. All taps go through click so that work posted by a tap has run before
 * anything is asserted.
 */
package com.xy.callshow.home

import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.calc.science.TabTwoFragment
import app.goods.ui.TabFourFragment
import base.util.AppUtils
import com.app.incall.VideoListActivity
import com.briratec.diary.DiaryActivity
import com.evnelia.picker.RingtonePickerActivity
import com.pelvalix.home.wallpaper.WallpaperSetActivity
import com.quanenia.ikkkle.wallpaper.WallpaperHomeFragment
import com.telderix.home.accoun.BillStatisticsActivity
import com.telderix.home.model.LoginActivity
import com.telderix.ui.CallShowSettingActivity
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import picker.TabThreeFragment
import testing.MainScreen
import testing.ServerRule
import testing.waitFor
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val server = ServerRule()

    @get:Rule
    val mainScreen = MainScreen()

    /**
     * Runs the tasks already queued on the main looper; in Robolectric's paused looper mode, work
     * posted by a click, such as a fragment transaction, waits until this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun main() = mainScreen.open()

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * single throws when no fragment or more than one fragment in the content container is
     * visible, so every call also checks that a tab switch hides the previous fragment.
     */
    private fun MainActivity.shown() = supportFragmentManager.fragments.single { it.id == R.id.content && !it.isHidden }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next start; if
     * nothing was started it returns null and the !! fails the test.
     */
    private fun MainActivity.opened() = shadowOf(this).nextStartedActivity.component!!.className

    @Test
    fun theTabsSwitchAndBackTwiceExits() {
        val main = main()
        assertTrue(main.shown() is WallpaperHomeFragment)
        // The list ends on ll_one, so the loop leaves the first tab showing again for the
        // back-press checks.
        for ((tab, fragment) in listOf(R.id.ll_two to TabTwoFragment::class, R.id.ll_three to TabThreeFragment::class,
                R.id.ll_four to TabFourFragment::class, R.id.ll_one to WallpaperHomeFragment::class)) {
            main.click(tab)
            assertEquals(fragment, main.shown()::class)
            assertTrue(main.findViewById<View>(tab).isSelected)
        }
        // After each tab has been visited once, all four fragments are still attached to the
        // content container: switching hides a fragment and does not remove it.
        assertEquals(4, main.supportFragmentManager.fragments.count { it.id == R.id.content })
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theHomeShortcutsOpenTheirScreens() {
        val main = main()
        main.click(R.id.tv_home_jsq)
        assertTrue(main.shown() is TabTwoFragment)
        // Switches back to the first tab before the remaining shortcuts are tapped.
        main.click(R.id.ll_one)
        for ((id, screen) in listOf(R.id.tv_home_ring to RingtonePickerActivity::class, R.id.ll_home_mul to CallShowSettingActivity::class,
                R.id.tv_home_diary to DiaryActivity::class, R.id.tv_home_account to LoginActivity::class)) {
            main.click(id)
            assertEquals(screen.java.name, main.opened())
        }
        // With is_login stored as true, the same account shortcut that opened LoginActivity in the
        // loop now opens BillStatisticsActivity.
        AppUtils.put("is_login", true)
        main.click(R.id.tv_home_account)
        assertEquals(BillStatisticsActivity::class.java.name, main.opened())
        (main.shown() as WallpaperHomeFragment).bannerAdapter!!.viewHolder.itemView.performClick()
        assertEquals(RingtonePickerActivity::class.java.name, main.opened())
    }

    @Test
    fun aWallpaperOpensItsScreen() {
        val main = main()
        val grid = main.findViewById<RecyclerView>(R.id.rcv_vert)
        // The adapter counts one item beyond the 19 that this assertion expects.
        assertEquals(19, grid.adapter!!.itemCount - 1)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(WallpaperSetActivity::class.java.name, main.opened())
        // The tapped wallpaper reaches WallpaperSetActivity through its static wallpaperItem; cell
        // 0 must carry the URL of moreWallpapers[0].
        assertEquals((main.shown() as WallpaperHomeFragment).moreWallpapers[0].url, WallpaperSetActivity.wallpaperItem!!.url)
    }

    @Test
    fun theCallShowTabPagesTheServersVideos() {
        val main = main()
        main.click(R.id.rl_callshow_tab)
        val home = main.shown() as WallpaperHomeFragment
        // The page loads on another thread, so waitFor keeps idling the looper until the first 10
        // items have arrived.
        waitFor { home.callshowItems.size == 10 }
        assertEquals("318630", home.columnId)
        val grid = main.findViewById<RecyclerView>(R.id.rcv_callshow)
        // every video of the loaded page has a laid-out cell
        fun cells() = (0 until grid.adapter!!.itemCount).count { grid.findViewHolderForAdapterPosition(it) != null }
        // A RecyclerView with no layout pending has created view holders for its new items;
        // without this wait cells() can count fewer than 10.
        waitFor { !grid.isLayoutRequested }
        assertEquals(10, cells())
        val layout = main.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
        // Scrolling the refresh layout's first child far past its end is what loads the next page;
        // 100_000 only has to be larger than the content height.
        layout.getChildAt(0).scrollTo(0, 100_000)
        waitFor { home.callshowItems.size == 20 && !grid.isLayoutRequested }
        assertEquals(20, cells())
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(VideoListActivity::class.java.name, main.opened())
        // The tapped position and the full loaded list, in the same order, are passed through
        // VideoListActivity's static fields.
        assertEquals(1, VideoListActivity.startPosition)
        assertEquals(home.callshowItems.map { it.id }, VideoListActivity.videoList!!.map { it.id })
    }

    @Test
    fun aCallShowRequestThatTimesOutShowsTheEmptyView() {
        // a server that takes the connection and never answers: the read times out after 10 s
        ServerSocket(0).use { silent ->
            System.setProperty("callshow.server.port", silent.localPort.toString())
            // The property set above replaces the port that ServerRule published, and ServerRule
            // clears it after the test.
            val main = main()
            main.click(R.id.rl_callshow_tab)
            // Waits up to 20 s, twice the read timeout, because the default 10 s of waitFor would
            // end at about the moment the request gives up.
            waitFor(20) { main.findViewById<View>(R.id.ll_callshow_empty).visibility == View.VISIBLE }
        }
    }
}
