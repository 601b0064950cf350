/*
 * Binds each page of VideoListActivity: a full-height item whose buttons, like state, title and
 * JZVD player are all set from one video. Each bind also makes that item the activity's current
 * holder and video, binds every click action to the adapter again, and picks the play source: a
 * finished cache file, the local ProxyCacheServer kept on CallShowApplication, or the remote url.
 * Only the item at VideoListActivity.startPosition is started. onCreateViewHolder must run before
 * any bind, since it sets mContext.
 */
package app.video.detail

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd
import com.app.incall.VideoListActivity
import com.bumptech.glide.Glide
import com.telderix.app.CallShowApplication
import com.telderix.app.R
import com.model.bean.VideoListResponse
import java.io.File
import java.io.IOException
import java.util.Locale
import app.callshow.like.CallShowLike
import app.callshow.like.loadLikes
import app.cache.proxy.CacheConfig
import app.cache.proxy.CacheStorageUtils
import app.cache.proxy.ProxyCacheServer
import app.cache.proxy.ProxyUtils
import app.cache.proxy.file.LruDiskUsage
import app.cache.proxy.file.Md5NameGenerator
import app.cache.proxy.file.TotalCountDiskUsage
import app.cache.proxy.file.TotalSizeDiskUsage
import app.cache.proxy.headers.EmptyHeadersInjector
import app.cache.proxy.storage.SourceInfoStorage
import app.callshow.ui.LikeClick
import app.callshow.ui.AcceptClick
import app.callshow.ui.DownloadPermissionAction
import app.callshow.ui.RefuseClick
import app.callshow.ui.SetCallShowClick
import app.callshow.ui.VideoClickListener
import app.callshow.ui.PreviewClick
import app.common.utils.ClickHelper as ClickUtils
import cn.jzvd.JZDataSource
import core.util.AppUtils

/**
 * Only works as a VideoListActivity.VideoAdapter over VideoListResponse.DataDTO items; any other
 * subclass or item type fails the casts in the bind and create methods.
 */
abstract class BaseVideoAdapter<T, K : RecyclerView.ViewHolder>(var list: List<T>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder and used by Glide in onBindViewHolder.
     */
    lateinit var mContext: Context

    override fun getItemCount(): Int {
        // A null list counts as empty, so binding is never asked for a position while the list is
        // null.
        return if (list == null) 0 else list!!.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val entry: VideoListResponse.DataDTO = list!!.get(position) as VideoListResponse.DataDTO
        val adapter = this as VideoListActivity.VideoAdapter
        val activity = adapter.activity
        val viewHolder: VideoListActivity.VideoViewHolder =
            holder as VideoListActivity.VideoViewHolder
        // Replaces the WRAP_CONTENT height set in onCreateViewHolder, so each item fills the
        // RecyclerView with one video per screen.
        viewHolder.itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Holders are recycled, so the click actions are bound again on every bind. Each action
        // gets the adapter, and LikeClick also gets this holder.
        ClickUtils.bindClick(
            viewHolder.showText,
            PreviewClick(adapter)
        )
        ClickUtils.bindClick(
            viewHolder.likeLayout,
            LikeClick(adapter, viewHolder)
        )
        ClickUtils.bindClick(
            viewHolder.downloadText,
            DownloadPermissionAction(adapter)
        )
        ClickUtils.bindClick(viewHolder.refuseIcon, RefuseClick(adapter))
        ClickUtils.bindClick(viewHolder.acceptIcon, AcceptClick(adapter))
        ClickUtils.bindClick(
            viewHolder.setTextView,
            SetCallShowClick(adapter)
        )
        // Each bind overwrites the activity's current holder and video, so the most recently bound
        // item becomes current; the lines below read from activity.currentVideo.
        activity.currentHolder = viewHolder
        activity.currentVideo = entry
        // Likes are read again on every bind, so a like saved elsewhere shows up the next time an
        // item is bound.
        val savedVideos: List<CallShowLike> = loadLikes()
        // The first saved entry for this video decides the liked state
        activity.isLiked =
            savedVideos.firstOrNull { it.title == activity.currentVideo?.id }?.liked ?: false
        // No matching entry, or one whose liked is null, counts as not liked.
        VideoListActivity.updateLikeState(activity, viewHolder.likeIcon, activity.isLiked)
        viewHolder.bgImage.setOnClickListener(
            VideoClickListener(adapter)
        )
        // Runs after currentVideo is set, so the button state belongs to this item.
        activity.updateButtonState()
        viewHolder.videoNameText.setText(activity.currentVideo?.nm)

        val player = viewHolder.videoPlayer
        var url: String? = activity.currentVideo?.url
        val title: String? = activity.currentVideo?.nm
        player.fullscreenButton.visibility = View.GONE
        val context = player.context
        // The cast requires the application class to be CallShowApplication.
        val application = context.applicationContext as CallShowApplication
        var proxyServer = application.proxyServer
        // The proxy server is built once and kept on the application, so every later bind reuses
        // the same server and cache directory.
        if (proxyServer == null) {
            val sourceInfoStorage = SourceInfoStorage(application)
            val cacheDir = CacheStorageUtils.getCacheDirectory(application)
            TotalSizeDiskUsage(536870912L)
            val nameGenerator = Md5NameGenerator()
            val headersInjector = EmptyHeadersInjector()
            TotalSizeDiskUsage(1073741824L)
            // This is the disk usage passed into the config, and so the object that the touch
            // below casts to LruDiskUsage.
            val diskUsage = TotalCountDiskUsage(100)
            val config = CacheConfig(cacheDir, nameGenerator, diskUsage, sourceInfoStorage, headersInjector)
            proxyServer = ProxyCacheServer(config, null)
            application.proxyServer = proxyServer
        }
        // The url is checked only after the proxy exists, so a missing url fails this bind but
        // leaves the server set up.
        if (url == null) {
            throw NullPointerException("Url can't be null!")
        }
        // Play an already cached file directly, otherwise go through the local proxy
        val config = proxyServer.config
        // The file name comes from the proxy's own name generator, so this path matches the file
        // the proxy writes for the same url.
        if (File(config.cacheRoot, config.fileNameGenerator.generate(url)).exists()) {
            val cacheConfig = proxyServer.config
            val cachedFile = File(cacheConfig.cacheRoot, cacheConfig.fileNameGenerator.generate(url))
            try {
                // Touch the cached file so the LRU usage keeps it
                val lruDiskUsage = proxyServer.config.diskUsage as LruDiskUsage
                lruDiskUsage.executor.submit(lruDiskUsage.TouchCallable(cachedFile))
            } catch (e: IOException) {
                ProxyCacheServer.LOG.error("Error touching file $cachedFile", e)
            }
            // The player then reads the cached file through a file uri, yet the network check
            // below still applies when this item is started.
            url = Uri.fromFile(cachedFile).toString()
        } else if (proxyServer.isAlive()) {
            // The address points at the proxy on the loopback host and its port, with the url
            // encoded by ProxyUtils.encode as the path. When the file is not cached and the proxy
            // is not alive, the remote url is played as it is.
            url = String.format(
                Locale.US, "http://%s:%d/%s", "127.0.0.1",
                proxyServer.port,
                ProxyUtils.encode(url)
            )
        }
        // The chosen url and the video name become the player's data source. Playback is started
        // only below, and only for startPosition.
        player.setUp(
            JZDataSource(url, title),
            Jzvd.SCREEN_NORMAL,
            JZMediaSystem::class.java
        )
        Glide.with(mContext).load(activity.currentVideo?.pvurl)
            .into(viewHolder.videoPlayer.posterImageView)
        // This static setting applies to every Jzvd player, not only this one.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
        // Only the item at startPosition starts playing; the others are just set up. When offline
        // it shows a toast instead.
        if (VideoListActivity.startPosition == position) {
            // Without a network the item at startPosition does not start, even when its video
            // would come from the cache file.
            if (AppUtils.isNetworkAvailable()) {
                if (viewHolder.videoPlayer.state == Jzvd.STATE_PREPARED) {
                    viewHolder.videoPlayer.mediaInterface.start()
                } else {
                    viewHolder.videoPlayer.preloading = false
                    viewHolder.videoPlayer.startVideo()
                }
            } else {
                Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Set here before any bind, so the lateinit context is ready when Glide uses it.
        mContext = parent.context
        val activity = (this as VideoListActivity.VideoAdapter).activity
        // Inflating with a null root leaves the item without layout params. They are therefore set
        // below, and onBindViewHolder relies on them being present when it changes the height.
        val item = LayoutInflater
            .from(mContext)
            .inflate(R.layout.zx_item_video_detail, null)
        val holder = VideoListActivity.VideoViewHolder(item)
        holder.itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return holder
    }

}
