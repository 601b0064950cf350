/*
 * Tests the full-screen video pager against ServerRule, opening it from a host activity with the
 * Intent that VideoListActivity.start builds. Each test checks paging, proxy caching, likes, or
 * setting a video as the call show, through the activity's currentVideo and currentHolder. Clicks
 * idle the main looper, and asynchronous work is awaited with waitFor.
 */
package com.app.incall

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.cache.CallShowMediaCache
import app.callshow.like.loadLikes
import app.net.api.ApiProvider
import app.ui.dialog.CallPhoneDialog
import base.util.AppUtils
import com.model.bean.VideoListResponse
import com.model.bean.EventMessage
import com.telderix.app.CallShowApplication
import com.xy.callshow.streamer.R
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.ServerRule
import testing.grantCallShowPermissions
import testing.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoListActivityTest {
    @get:Rule
    val server = ServerRule()

    private val events = mutableListOf<String>()

    @Subscribe
    fun onEvent(event: EventMessage) {
        events.add(event.message)
    }

    /** The home tab's first page of the column, as the server gives it. */
    private fun firstPage(): MutableList<VideoListResponse.DataDTO> = runBlocking {
        // runBlocking waits for the suspending call, so each test starts with the first page in
        // hand.
        ApiProvider(4).getService().getVideoList(mutableMapOf("a" to "key", "id" to "318630", "px" to 0, "ps" to 10, "tc" to "t"))
    }.data

    /** Opens the pager as the app does, from another screen. */
    private fun open(list: MutableList<VideoListResponse.DataDTO>, position: Int): VideoListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start records an Intent on the host; building VideoListActivity from it gives the screen
        // the extras the app would pass.
        VideoListActivity.start(host, list, position, "318630", 0)
        val started = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(VideoListActivity::class.java, started).setup().get()
    }

    private fun click(view: android.view.View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensAtThePositionAndLoadsPagesUntilAShortOne() {
        val list = firstPage()
        val activity = open(list, 2)
        // The pager opens on the requested position, here item 2.
        assertEquals(list[2].id, activity.currentVideo!!.id)
        assertEquals(list[2].nm, activity.currentHolder!!.videoNameText.text.toString())
        val pager = activity.findViewById<RecyclerView>(R.id.rcv_video)
        // Reaching item 9 of 10 loads a second page, making 20 items. Reaching item 19 loads a
        // page of only 3, making 23, and that short page ends paging, so hasMore becomes false.
        pager.scrollToPosition(9)
        waitFor { pager.adapter!!.itemCount == 20 }
        assertEquals(list[9].id, activity.currentVideo!!.id)
        pager.scrollToPosition(19)
        waitFor { pager.adapter!!.itemCount == 23 }
        assertFalse(activity.hasMore)
    }

    @Test
    fun aPlayedVideoIsCachedByTheProxy() {
        val list = firstPage()
        val url = open(list, 0).currentHolder!!.videoPlayer.jzDataSource.currentUrl.toString()
        val proxy = (CallShowApplication.getInstance()).proxyServer
        assertTrue(url.startsWith("http://127.0.0.1:${proxy.port}/"))
        // Reading the whole body through the proxy makes it write the file into its cache.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes() }
        val cached = File(proxy.config.cacheRoot, proxy.config.fileNameGenerator.generate(list[0].url))
        waitFor { cached.exists() }
        // Once the file is cached, a newly opened pager plays the local file instead of the proxy
        // URL.
        assertEquals(android.net.Uri.fromFile(cached).toString(),
            open(list, 0).currentHolder!!.videoPlayer.jzDataSource.currentUrl.toString())
    }

    @Test
    fun likeIsStoredAndUndone() {
        val activity = open(firstPage(), 1)
        val holder = activity.currentHolder!!
        click(holder.likeLayout)
        // loadLikes keeps the video id in title. single proves that liking and then unliking
        // toggles one entry instead of adding a second.
        assertEquals(true, loadLikes().single { it.title == activity.currentVideo!!.id }.liked)
        assertTrue(holder.likeIcon.isSelected)
        click(holder.likeLayout)
        assertEquals(false, loadLikes().single { it.title == activity.currentVideo!!.id }.liked)
    }

    @Test
    fun setAsCallShowDownloadsThenStoresIt() {
        // With the call-show permissions granted, set goes straight to the confirm dialog.
        grantCallShowPermissions()
        // The test subscribes itself to record every EventMessage posted while the video is set.
        EventBus.getDefault().register(this)
        val activity = open(firstPage(), 3)
        val video = activity.currentVideo!!
        click(activity.currentHolder!!.setTextView)
        waitFor { ShadowDialog.getLatestDialog() is CallPhoneDialog }
        // Confirming downloads the video into CallShowMediaCache, stores its path under
        // CallPhoneVideo and adds the video to history_manager by id. It also posts setCallPhone
        // and relabels the button.
        click(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure))
        EventBus.getDefault().unregister(this)
        val path = CallShowMediaCache.getVideoPath(video.url)
        assertTrue(File(path).length() > 0)
        assertEquals(path, AppUtils.getString("CallPhoneVideo"))
        assertTrue(AppUtils.getString("history_manager").contains("\"id\":\"${video.id}\""))
        assertEquals(listOf("setCallPhone"), events)
        assertEquals("已设为来电秀", activity.currentHolder!!.setTextView.text.toString())
    }

    @Test
    fun setAsCallShowWithoutPermissionsOpensThePermissionScreen() {
        val activity = open(firstPage(), 0)
        // Without the permissions, the accept icon opens CallPermissionActivity instead of setting
        // the video.
        click(activity.currentHolder!!.acceptIcon)
        assertEquals(CallPermissionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
