/*
 * Plays call-show videos as vertical full-screen pages. start fills the companion's list,
 * position, column and page number, and it must run before the activity opens, since the screen
 * reads that list with !!. A snap helper stops each swipe on one page. The scroll listener then
 * calls showPage once per settled page, which makes it current, restores its like and button
 * state, starts it and, on the last page, asks for more. The AppUtils flag "VideoClick" decides
 * whether a page shows its buttons or the incoming-call overlay.
 */
package com.app.incall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.callshow.cache.CallShowMediaCache
import app.callshow.like.loadLikes
import app.callshow.ui.DownloadForCallAction
import app.callshow.ui.DownloadVideoAction
import app.callshow.ui.getDataList
import app.settings.actions.checkPermission
import app.settings.actions.storagePermissions
import app.video.detail.BaseVideoAdapter
import base.util.AppUtils
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.model.bean.VideoListResponse
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R

/**
 * The online call-show videos, one full screen page each, swiped vertically; the last page loads
 * the next page of the column.
 */
class VideoListActivity : BaseActivity() {
    /**
     * Set by showPage to the settled page; updateButtonState and startPreview read them.
     */
    var currentVideo: VideoListResponse.DataDTO? = null
    var currentHolder: VideoViewHolder? = null
    /** "download" or "call": what [onActionSelected] does with the current video. */
    var actionType = ""
    /** Whether the current video is liked. */
    var isLiked = false
    /**
     * showPage asks for the next page only while this is true.
     */
    var hasMore = true
    var adapter: VideoAdapter? = null
    val REQUEST_WRITE_SETTINGS = 1104
    /**
     * -1 until the first page settles; showPage uses it to skip repeats and to tell the first page
     * apart.
     */
    private var shownPosition = -1

    override fun getLayoutId(): Int = R.layout.activity_video_list

    override fun initData(savedInstanceState: Bundle?) {
        // Every opening starts outside preview, with the buttons shown.
        AppUtils.put("VideoClick", false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val pager = findViewById<RecyclerView>(R.id.rcv_video)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        pager.layoutManager = layoutManager
        PagerSnapHelper().attachToRecyclerView(pager)
        adapter = VideoAdapter(this, videoList)
        pager.adapter = adapter
        // Jumps straight to the chosen video; onScrolled also fires after layout with zero deltas,
        // which shows this first page without a swipe.
        pager.scrollToPosition(startPosition)
        pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // During a swipe no page is fully visible and this returns -1, so nothing changes
                // until a page settles; the position check keeps repeated scroll events from
                // replaying the same page.
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (position >= 0 && position != shownPosition) showPage(recyclerView, position)
            }
        })
    }

    override fun initListener() {
    }

    /** The page at [position] has settled: it becomes the current one and plays. */
    private fun showPage(pager: RecyclerView, position: Int) {
        // If the page's holder is not laid out yet, shownPosition stays as it was, so a later
        // scroll event tries again.
        val holder = pager.findViewHolderForAdapterPosition(position) as? VideoViewHolder ?: return
        val first = shownPosition < 0
        shownPosition = position
        currentHolder = holder
        currentVideo = videoList!![position]
        // A video counts as liked when the first stored like whose title equals the video id says
        // so; no such entry means not liked.
        isLiked = loadLikes().firstOrNull { it.title == currentVideo?.id }?.liked ?: false
        updateLikeState(this, holder.likeIcon, isLiked)
        updateButtonState()
        // the first page was started by its bind
        if (!first) holder.videoPlayer.startVideoAfterPreloading()
        // Example: with 20 videos and hasMore true, settling on index 19 raises pageNumber from 1
        // to 2 before getDataList runs; shownPosition keeps that page from asking twice.
        if (position == videoList!!.size - 1 && hasMore) {
            pageNumber++
            getDataList()
        }
    }

    /** Shows the buttons, or in preview ("VideoClick") the incoming-call overlay instead. */
    fun updateButtonState() {
        val holder = currentHolder ?: return
        // In preview the name, show, like and download controls hide and the refuse and accept
        // icons appear, as on a ringing call.
        val preview = AppUtils.getBoolean("VideoClick")
        val buttons = if (preview) View.GONE else View.VISIBLE
        holder.showText.visibility = buttons
        holder.likeLayout.visibility = buttons
        holder.downloadText.visibility = buttons
        holder.videoNameText.visibility = buttons
        holder.refuseIcon.visibility = if (preview) View.VISIBLE else View.GONE
        holder.acceptIcon.visibility = holder.refuseIcon.visibility
        // The video counts as set when its cached file path equals the stored "CallPhoneVideo"
        // path.
        val isSet = CallShowMediaCache.getVideoPath(currentVideo?.url) == AppUtils.getString("CallPhoneVideo")
        holder.setTextView.text = if (isSet) "已设为来电秀" else "设为来电秀"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases every player when the screen goes away.
        Jzvd.releaseAllVideos()
    }

    class VideoAdapter(val activity: VideoListActivity, list: List<VideoListResponse.DataDTO>?) :
        BaseVideoAdapter<VideoListResponse.DataDTO, VideoViewHolder>(list)

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoPlayer: JzvdStd = itemView.findViewById(R.id.jz_video)
        val bgImage: View = itemView.findViewById(R.id.v_video_bg)
        val videoNameText: TextView = itemView.findViewById(R.id.tv_video_name)
        val showText: TextView = itemView.findViewById(R.id.tv_show)
        val likeLayout: LinearLayout = itemView.findViewById(R.id.ll_like)
        val likeIcon: ImageView = itemView.findViewById(R.id.iv_like)
        val downloadText: TextView = itemView.findViewById(R.id.tv_download)
        val refuseIcon: ImageView = itemView.findViewById(R.id.iv_refuse)
        val acceptIcon: ImageView = itemView.findViewById(R.id.iv_accept)
        val setTextView: TextView = itemView.findViewById(R.id.tv_set)
    }

    companion object {
        /** The page that plays when the screen opens. */
        var startPosition = 0
        /** The column the videos come from. */
        var columnId: String? = null
        /** The last page of the column loaded. */
        var pageNumber = 0
        var videoList: MutableList<VideoListResponse.DataDTO>? = null

        fun start(context: Context, list: MutableList<VideoListResponse.DataDTO>, position: Int, tag: String?, page: Int) {
            // The list is copied, so later changes to the caller's list do not reach the pager.
            videoList = ArrayList(list)
            startPosition = position
            columnId = tag
            pageNumber = page
            context.startActivity(Intent(context, VideoListActivity::class.java))
        }

        fun updateLikeState(activity: VideoListActivity, icon: ImageView, liked: Boolean) {
            icon.isSelected = liked
        }

        /** The current video full screen, with the incoming-call overlay over it. */
        fun startPreview(activity: VideoListActivity) {
            activity.updateButtonState()
            val player = activity.currentHolder?.videoPlayer ?: return
            // Starts the current page only when it is not already playing, so entering preview
            // does not restart it.
            if (player.state != Jzvd.STATE_PLAYING) player.startVideoAfterPreloading()
        }

        /** Downloads the current video (storage permission first); "call" then offers to set it. */
        fun onActionSelected(activity: VideoListActivity) {
            // Any actionType other than "download", including the empty default, takes the call
            // branch.
            if (activity.actionType == "download") {
                // The download runs only inside the callback handed to checkPermission, with
                // request code 0.
                activity.checkPermission(0, storagePermissions) { DownloadVideoAction(activity).invoke() }
            } else if (AppUtils.hasCallPermission(activity) && AppUtils.hasOverlayPermission(activity) &&
                AppUtils.isReplaceIncomingCallEnabled(activity) && AppUtils.hasStoragePermission(activity)) {
                DownloadForCallAction(activity).invoke()
            } else {
                // Reached when any of the call, overlay, replace-incoming-call or storage
                // conditions is missing; that screen takes over instead of downloading.
                activity.startActivity(Intent(activity, CallPermissionActivity::class.java))
            }
        }
    }
}
