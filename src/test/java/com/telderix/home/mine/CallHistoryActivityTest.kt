/*
 * Checks the call-show history grid, which is filled before each test from two stored entries and
 * a current video set to the first entry's cache path. The screen lists the entries newest first
 * and marks the one whose cache path matches CallPhoneVideo. Tapping an entry opens the video
 * pager at it, and a setCallPhone event moves the mark. Edit mode lets an entry be selected and
 * then deleted after a confirm dialog, which also rewrites the stored list.
 */
package com.telderix.home.mine

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.cache.CallShowMediaCache
import app.video.detail.CallHistoryAdapter
import base.util.AppUtils
import com.app.incall.VideoListActivity
import com.model.bean.EventMessage
import com.xy.callshow.streamer.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CallHistoryActivityTest {
    private lateinit var activity: CallHistoryActivity
    private lateinit var grid: RecyclerView

    @Before
    fun open() {
        // as the video pager stores them: oldest first
        AppUtils.putString("history_manager", """[{"id":"1","url":"http://h/1.mp4","nm":"一"},{"id":"2","url":"http://h/2.mp4","nm":"二"}]""")
        // The current entry is matched by cache path, not by id, so the stored value is the path
        // CallShowMediaCache gives for the first URL.
        AppUtils.putString("CallPhoneVideo", CallShowMediaCache.getVideoPath("http://h/1.mp4"))
        activity = Robolectric.buildActivity(CallHistoryActivity::class.java).setup().get()
        grid = activity.findViewById(R.id.rcv_call_history)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Holders exist only for positions the grid has laid out, and the cast fails for any other
     * holder type.
     */
    private fun item(position: Int) = grid.findViewHolderForAdapterPosition(position) as CallHistoryAdapter.Holder

    @Test
    fun listsTheSetCallShowsNewestFirstAndMarksTheCurrentOne() {
        assertEquals("二", item(0).name.text.toString())
        assertEquals(View.GONE, item(0).current.visibility)
        assertEquals(View.VISIBLE, item(1).current.visibility)
        item(1).itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, started.component!!.className)
        // Position 1 in the newest-first grid is the oldest entry. The pager gets the list in
        // stored order, so its index 1 is id 1.
        assertEquals(1, VideoListActivity.startPosition)
        assertEquals("1", VideoListActivity.videoList!![1].id)
        AppUtils.putString("CallPhoneVideo", CallShowMediaCache.getVideoPath("http://h/2.mp4"))
        // The screen reads the current video again when setCallPhone is posted on EventBus. The
        // looper is idled so the redraw happens before the check.
        EventBus.getDefault().post(EventMessage.getInstance("setCallPhone"))
        idle()
        assertEquals(View.VISIBLE, item(0).current.visibility)
    }

    @Test
    fun deletesTheSelectedOneAfterConfirming() {
        val edit = activity.findViewById<TextView>(R.id.tv_edit)
        edit.performClick()
        idle()
        // In edit mode the edit button stays disabled until an entry is selected, and it then acts
        // as the delete command.
        assertFalse(edit.isEnabled)
        assertEquals(View.VISIBLE, item(0).check.visibility)
        item(0).itemView.performClick()
        assertTrue(edit.isEnabled)
        edit.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        idle()
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals("一", item(0).name.text.toString())
        // The deleted entry is also gone from the stored JSON, not only from the grid.
        assertFalse(AppUtils.getString("history_manager").contains("\"id\":\"2\""))
    }
}
