/*
 * Exercises RingtonePickerActivity against a local stub server held by ServerRule, whose recorded
 * calls and file URLs the tests read. open builds a fresh activity and keeps its controller for
 * lifecycle steps such as pause. The waitFor helpers block until the ring list reaches a size and
 * its first row is bound, so that row can click buttons inside bound rows and drawable can read
 * which resource an ImageView was built from. Sizes follow the stub's pages: 20 rings per full
 * page, and a short third page of 3.
 */
package com.evnelia.picker

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import base.util.AppUtils
import com.quanenia.ikkkle.webpay.WebPayActivity
import com.xy.callshow.streamer.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import testing.ServerRule
import testing.waitFor
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RingtonePickerActivityTest {
    @get:Rule
    val server = ServerRule()

    /**
     * Read on each use rather than stored, so each access returns the current application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: RingtonePickerActivity
    private lateinit var controller: ActivityController<RingtonePickerActivity>

    /**
     * Replaces both fields, so after a second open every helper acts on the new activity.
     */
    private fun open(): RingtonePickerActivity {
        controller = Robolectric.buildActivity(RingtonePickerActivity::class.java).setup()
        activity = controller.get()
        return activity
    }

    private val rings get() = activity.findViewById<RecyclerView>(R.id.rcv_ring)
    /**
     * An unbound position yields the string "null", because toString is called on a null text.
     */
    private fun titles() = (0 until rings.adapter!!.itemCount).map {
        rings.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text.toString()
    }
    /**
     * Also waits for row 0 to be bound, so row(0, …) can be used right after.
     */
    private fun waitForRings(count: Int) = waitFor { rings.adapter!!.itemCount == count && rings.findViewHolderForAdapterPosition(0) != null }
    private fun row(position: Int, id: Int): View = rings.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    private fun drawable(position: Int, id: Int) = shadowOf((row(position, id) as ImageView).drawable).createdFromResId
    /**
     * Idles after the click so the dialog's handler, and any dialog it opens next, have run.
     */
    private fun dialogClick(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
    /**
     * Counts ring-list requests the server received, which shows whether paging has stopped.
     */
    private fun ringListCalls() = server.server.calls().count { it == "/content/ring/list" }

    @Test
    fun tabsComeFromTheCatalogueAndEachListsItsRings() {
        open()
        waitForRings(20)
        val tabs = activity.findViewById<RecyclerView>(R.id.rcv_sub)
        assertEquals(3, tabs.adapter!!.itemCount)
        assertEquals("晨光", titles()[0])
        // the tab strip: 搞笑
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitForRings(2)
        assertEquals(listOf("快接电话", "老板来电"), titles())
        // the expanded tag panel: 经典
        activity.findViewById<View>(R.id.iv_down).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_flow).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_rcv).visibility)
        val flow = activity.findViewById<FlowLayout>(R.id.flow_sub)
        assertEquals(listOf("热门", "经典", "搞笑"), (0 until 3).map { flow.getChildAt(it).findViewById<TextView>(R.id.tvValue).text })
        flow.getChildAt(1).findViewById<View>(R.id.tvValue).performClick()
        waitForRings(3)
        assertEquals("老唱片", titles()[0])
        activity.findViewById<View>(R.id.iv_up).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_rcv).visibility)
    }

    @Test
    fun loadMoreAppendsPagesAndStopsAfterAShortOne() {
        open()
        waitForRings(20)
        // Scrolling far past the end loads the next page: 20 becomes 40, then 43, which takes
        // three list requests in all. The short page ends paging, so scrolling back and down again
        // sends no fourth request.
        rings.scrollBy(0, 100_000)
        waitFor { rings.adapter!!.itemCount == 40 }
        rings.scrollBy(0, 100_000)
        waitFor { rings.adapter!!.itemCount == 43 }
        assertEquals(3, ringListCalls())
        rings.scrollBy(0, -500)
        rings.scrollBy(0, 100_000)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(3, ringListCalls())
    }

    @Test
    fun offlineShowsTheNoNetworkPanelAndRetryListsOnceOnline() {
        // With no active network at open, the activity shows ll_no_network instead of the refresh
        // layout. After a connected Wi-Fi network is restored, tv_try_again loads the list.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(null)
        open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.refreshLayout).visibility)
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        activity.findViewById<View>(R.id.tv_try_again).performClick()
        waitForRings(20)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_no_network).visibility)
    }

    @Test
    fun playsOneRingAtATimeAndPausesIt() {
        open()
        waitForRings(20)
        // ShadowMediaPlayer needs each data source registered. Each URL is the server's ring.aac
        // with a ring query: i=0 gives 10101 for row 0, and i=1 gives 10102. MediaInfo(5000, 0)
        // means a 5000 ms duration with no preparation delay.
        for (i in 0..1) {
            val url = server.server.fileUrl("ring.aac") + "?ring=1010${i + 1}"
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(5000, 0))
        }
        row(0, R.id.iv_play).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.drawable.svg_pause, drawable(0, R.id.iv_play))
        // Starting row 1 turns row 0 back to the play icon, so only one ring plays at a time.
        row(1, R.id.iv_play).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(R.drawable.svg_play, R.drawable.svg_pause), (0..1).map { drawable(it, R.id.iv_play) })
        row(1, R.id.iv_play).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.drawable.svg_play, drawable(1, R.id.iv_play))
        // a ring of page 2 still plays when a pull refreshes page 1 alone, then the screen pauses
        rings.scrollBy(0, 100_000)
        waitFor { rings.adapter!!.itemCount == 40 }
        rings.scrollToPosition(25)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Ring ids follow position from 10101, so row 25 is ring 10126.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.server.fileUrl("ring.aac") + "?ring=10126"), ShadowMediaPlayer.MediaInfo(5000, 0))
        row(25, R.id.iv_play).performClick()
        rings.scrollToPosition(0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val layout = activity.findViewById<View>(R.id.refreshLayout)
        // A pull is simulated as a touch down at y 0, a move to y 1000, and a release there.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 1000f, MotionEvent.ACTION_UP to 1000f))
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        waitForRings(20)
        controller.pause()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(R.drawable.svg_play, R.drawable.svg_play), (0..1).map { drawable(it, R.id.iv_play) })
    }

    @Test
    fun aLikeIsStoredAndShownWhenTheListLoadsAgain() {
        open()
        waitForRings(20)
        // A like shows the dialog and is stored under ring_like as JSON keyed by ring id; a fresh
        // activity reads it back, so only row 0 shows as liked.
        row(0, R.id.iv_like).performClick()
        assertEquals("已添加喜欢", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_like).text)
        assertEquals("""[{"id":"10101","liked":true}]""", AppUtils.getString("ring_like"))
        open()
        waitForRings(20)
        assertEquals(listOf(R.drawable.svg_like_black_selected, R.drawable.svg_like_black_default),
            (0..1).map { drawable(it, R.id.iv_like) })
    }

    @Test
    fun setAsRingtoneDownloadsTheRingAndMakesItTheDefaultRingtone() {
        // Write-settings access starts denied, so after the download the activity asks to open the
        // write-settings screen.
        ShadowEnvironment.addExternalDir("sdcard")
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        open()
        // the first MediaStore entry made in this test
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1)
        val copied = ByteArrayOutputStream()
        // Captures the bytes the activity writes into the new MediaStore entry.
        shadowOf(activity.contentResolver).registerOutputStream(uri, copied)
        waitForRings(20)
        row(0, R.id.tv_set).performClick()
        dialogClick(R.id.tv_set_ring)
        // (all-files access is granted here) downloaded; then the write-settings screen
        waitFor { ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_quit) != null }
        assertEquals("100%", activity.findViewById<TextView>(R.id.tv_load_percent).text)
        dialogClick(R.id.bt_quit)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.action)
        // The request code must match for the activity's result handling to run when receiveResult
        // is delivered.
        assertEquals(10001, settings.requestCode)
        // Access is allowed before the result is delivered. The activity then sets the MediaStore
        // uri as the default ringtone, and the downloaded file, the copied bytes and the inserted
        // display name must all agree.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE))
        // single() fails unless exactly one file was downloaded into callshow/Ring.
        val downloaded = File(app.getExternalFilesDir(null), "callshow/Ring").listFiles()!!.single()
        assertArrayEquals(File("stubs/server/files/ring.aac").readBytes(), downloaded.readBytes())
        assertArrayEquals(downloaded.readBytes(), copied.toByteArray())
        assertEquals(downloaded.name, shadowOf(activity.contentResolver).insertStatements.single().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("铃声设置成功", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text)
    }

    @Test
    fun caiLingAgreementOpensThePayPageForTheRing() {
        open()
        waitForRings(20)
        row(0, R.id.tv_set).performClick()
        dialogClick(R.id.tv_set_cl)
        // tv_set_cl shows the monthly-plan dialog; confirming opens WebPayActivity with a url
        // ending in the ring id of row 0, and iv_back on that page finishes it.
        assertEquals("开通连续包月业务即可设置彩铃，是否开通？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text)
        dialogClick(R.id.bt_quit)
        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebPayActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("url")!!.endsWith("?wno=10101"))
        val page = Robolectric.buildActivity(WebPayActivity::class.java, started).setup().get()
        page.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(page.isFinishing)
    }
}
