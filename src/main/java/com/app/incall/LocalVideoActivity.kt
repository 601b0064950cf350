/*
 * Lists videos on external storage that last 15 to 30 seconds and have a loadable mini thumbnail,
 * and shows them in a two-column grid. initData puts a GridLayoutManager on the RecyclerView.
 * initListener loads a banner, queries MediaStore, and turns each kept row into a VideoItem with
 * its content URI. It then shows either the list or an empty view. Item clicks go to a
 * ContentItemClickListener. When a result arrives for request code 102, the activity shows a
 * CallPhoneDialog whose mode and callback depend on whether the result was RESULT_OK.
 */
package com.app.incall

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callshow.data.VideoItem
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import java.util.concurrent.TimeUnit
import app.callshow.ui.FinishCallPhoneAction
import app.callshow.ui.EmptyRunnable
import app.callshow.ui.ContentItemClickListener
import app.ui.dialog.CallPhoneDialog
import app.util.view.ViewUtils
import feature.adapter.impl.LocalVideoAdapter
import app.settings.actions.BannerAds
import android.util.Log

class LocalVideoActivity : BaseActivity() {

    var selectedVideoUri: String? = null
    /**
     * The adapter is given this same list instance, so notifyDataSetChanged shows whatever has
     * been added to it.
     */
    val videoList: MutableList<VideoItem> = mutableListOf()
    /**
     * The parameter of onActivityResult has the same name, so the code there reads
     * this.requestCode to reach this value.
     */
    private val requestCode = 102
    private val projection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DURATION
    )
    /**
     * The two ? placeholders are bound in order to selectionArgs; DURATION is stored in
     * milliseconds.
     */
    private val selection = MediaStore.Video.Media.DURATION + " between ? and ?"
    // Only videos lasting between 15 and 30 seconds
    private val selectionArgs = arrayOf(
        TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS).toString() + "",
        TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS).toString() + ""
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("LocalVideo", "set default callback " + resultCode)
        // Results for other request codes are ignored here once super has handled them.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Mode 0 with FinishCallPhoneAction is used on success; any other result code gets
                // mode 1 with a callback that does nothing.
                val callsDialog =
                    CallPhoneDialog(this, 0)
                callsDialog.callback = FinishCallPhoneAction(this)
                callsDialog.show()
            } else {
                val callsDialog = CallPhoneDialog(this, 1)
                callsDialog.callback = EmptyRunnable()
                callsDialog.show()
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_local_video
    }

    override fun initData(savedInstanceState: Bundle?) {
        ViewUtils.setupTopBar(this,
            findViewById<RelativeLayout>(R.id.rl_local_history_top))
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rcv_local_video).layoutManager =
            GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
    }

    override fun initListener() {
        BannerAds.loadBanner(this, findViewById<FrameLayout>(R.id.fl_a_container))
        // The sort order is null, so rows come back in the provider's default order.
        val cursor = contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
            selectionArgs, null
        )
        // use closes the cursor afterwards; if the query returns null, nothing below runs,
        // including the empty-view toggle.
        cursor?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)

            while (cursor.moveToNext()) {
                // The bitmap only decides whether the row is kept; it is not stored on the
                // VideoItem.
                val thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
                    contentResolver,
                    cursor.getLong(idColumn), MediaStore.Video.Thumbnails.MINI_KIND, null
                )
                // Skip videos whose thumbnail cannot be loaded
                if (thumbnail == null) {
                    continue
                }
                val video = VideoItem()
                video.id = cursor.getLong(idColumn)
                video.duration = cursor.getInt(durationColumn)
                // For an id of 42 this gives the external video URI with /42 appended.
                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    video.id
                )
                video.contentUri = contentUri
                Log.i("LocalVideo", "local video $video")
                videoList.add(video)
            }
            if (videoList.size <= 0) {
                findViewById<RecyclerView>(R.id.rcv_local_video).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_no_video).setVisibility(View.VISIBLE)
            } else {
                findViewById<RecyclerView>(R.id.rcv_local_video).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ll_no_video).setVisibility(View.GONE)
                // The adapter is created and wired to the list only once; after that, a later pass
                // just refreshes the existing adapter.
                if (adapter == null) {
                    adapter = LocalVideoAdapter()
                    findViewById<RecyclerView>(R.id.rcv_local_video).adapter = adapter
                    adapter?.setList(videoList)
                    adapter!!.setOnItemClickListener(ContentItemClickListener(this))
                } else {
                    adapter?.notifyDataSetChanged()
                }
                Toast.makeText(this, "已为您过滤掉比较大的本地视频！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Stays null until at least one video is found.
     */
    private var adapter: LocalVideoAdapter? = null

}
