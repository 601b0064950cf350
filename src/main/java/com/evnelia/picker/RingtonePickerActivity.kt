/*
 * Shows a screen of ringtones grouped into category tabs, fetched page by page from a network
 * service, previewed through one shared MediaPlayer, and set as the system ringtone. Loading
 * starts in initListener, which calls showNetworkState; that loads the tabs once, and loadTabs
 * selects the first tab and calls getDataList. Later tab switches, pull-to-refresh and load-more
 * reset or advance page, then go through refreshNetworkState to getDataList. getDataList replaces
 * or extends dataList and installs the item actions for preview, like and set-ringtone. Setting a
 * ringtone needs the write-settings permission, which is requested through a dialog and rechecked
 * in onActivityResult.
 */
package com.evnelia.picker

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.model.bean.RingClassifyResponse
import com.model.bean.RingListResponse
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R

import app.ui.dialog.LikeResultDialog as LikeDialog
import app.ui.dialog.PermissionDialog
import app.ui.dialog.RingActionDialog as SetRingDialog
import app.ui.dialog.RingResultDialog as TipDialog
import app.net.api.ApiProvider
import app.callshow.cache.CallShowMediaCache
import app.ui.fragment.RingLike
import app.ui.fragment.WriteSettingsCallback
import app.ui.fragment.CallShowRingSaver as ConfirmCallback
import app.home.feed.EmptyCallbackListener as EmptyRingCallback
import app.ui.fragment.RingAdapter
import app.home.feed.RingDownloadViewListener
import app.ui.fragment.RingActionListener as RingSetCallback
import app.home.feed.ColumnAdapter as SubAdapter
import app.home.feed.ringLikes
import app.util.view.ViewUtils
import app.common.utils.ClickHelper
import com.common.helper.RingtoneHelper
import base.util.AppUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

/**
 * 铃声选择器 Activity
 * 作用：负责展示各类铃声，支持网络加载、本地播放及系统铃声设置
 */
class RingtonePickerActivity : BaseActivity(), MediaPlayer.OnCompletionListener {

    /** 铃声数据列表 */
    private var dataList: MutableList<RingListResponse.Data> = ArrayList()

    /** 标签列表 */
    private var tabs: List<RingClassifyResponse.Data.Col>? = null

    /** 当前选中的标签ID */
    private var selectedId: String? = null

    /** 当前选中的标签索引 */
    private var selectedIndex: Int = 0

    /** 列表适配器 */
    private var ringAdapter: RingAdapter? = null

    /** 标签适配器 */
    private var subAdapter: SubAdapter? = null

    /** 是否展开标签面板 */
    private var isGridMode: Boolean = false

    /** 播放器是否正在准备中 */
    private var isPreparing: Boolean = false

    /** 媒体播放器 */
    private var mediaPlayer: MediaPlayer? = null

    /** 当前页码 */
    private var page: Int = 0

    /** 当前选中的铃声数据 */
    var currentTrack: RingListResponse.Data? = null

    /** 当前播放索引 */
    private var playingIndex: Int = -1

    /** 网络请求任务 */
    private var networkJob: Job? = null

    /** 数据获取任务 */
    private var getDataListJob: Job? = null

    /** 系统设置写入权限的请求码 */
    val requestCode: Int = 10001

    /**
     * 数据准备完成监听器
     * 作用：当播放器准备就绪后自动开始播放
     */
    private val preparedListener = MediaPlayer.OnPreparedListener {
        // Runs once the asynchronous prepare finishes. isPreparing is cleared first so
        // pausePlayback no longer skips this player.
        isPreparing = false
        mediaPlayer?.start()
    }

    /**
     * Static entry points that take the activity as a nullable host; each one dereferences host
     * with !!, so a null host throws.
     */
    companion object {

        /**
         * 检查系统设置写入权限，有权限则设置铃声，否则弹出权限对话框
         */
        @JvmStatic
        fun ensureWriteSettings(host: RingtonePickerActivity?) {
            // Settings.System.canWrite reports whether the write-settings permission is held. With
            // it, currentTrack is set as the ringtone at once; without it, a permission dialog is
            // shown with a callback wrapping host.
            if (Settings.System.canWrite(host!!)) {
                host.setRingtone()
            } else {
                val permDialog = PermissionDialog(host, 6)
                permDialog.callback = WriteSettingsCallback(host)
                permDialog.show()
            }
        }

        /**
         * 重试按钮点击回调 - 处理网络异常重试
         */
        @JvmStatic
        fun retry(host: RingtonePickerActivity?, flag: Boolean?) {
            // Forwards to showNetworkState. A true flag shows a toast if the device is still
            // offline, and tabs that never loaded are requested again.
            host!!.showNetworkState(flag)
        }

        /**
         * 播放状态检查
         */
        @JvmStatic
        fun checkPlaying(host: RingtonePickerActivity?): Boolean {
            // Exposes the private isPlaying check, which is true only while audio is actually
            // playing, not while the player is still preparing.
            return host!!.isPlaying()
        }

        /**
         * 显示铃声设置结果对话框
         */
        @JvmStatic
        fun showRingtoneConfirm(host: RingtonePickerActivity?) {
            // Reached from setRingtone's success callback; the dialog's listener wraps the host.
            val tipDialog = TipDialog(host!!, 0)
            tipDialog.listener = ConfirmCallback(host)
            tipDialog.show()
        }

        /**
         * 切换标签
         */
        @JvmStatic
        fun selectTab(host: RingtonePickerActivity?, position: Int) {
            // The ad call runs on every tab tap, before the check for an already selected tab.
            AppUtils.showAd(host!!) {}
            // Tapping the current tab does nothing further, so the list is not reloaded and any
            // preview keeps playing.
            if (host.selectedIndex != position) {
                // Preview is paused before the list is replaced, because playingIndex refers to
                // positions in the old list.
                if (host.isPlaying()) {
                    host.pausePlayback()
                }
                host.selectedIndex = position
                val col = host.tabs?.get(position)
                host.selectedId = col!!.id
                // Only the tab whose id matches gets the selected flag. That flag drives both the
                // horizontal strip's look and the styling in buildTagViews.
                for (item in host.tabs!!) {
                    item.isSelected = item.id == host.selectedId
                }
                // Page 0 makes getDataList replace dataList instead of appending to it, and it
                // resets load-more from the size of the first page.
                host.page = 0

                AppUtils.log("subid click " + host.selectedId)
                // The reload goes through the connectivity check; when offline, the list is hidden
                // and no request is sent.
                host.refreshNetworkState()
                host.subAdapter?.notifyDataSetChanged()
                // Both tab views are refreshed: the adapter for the horizontal strip, and the
                // rebuilt flow layout for the expanded panel.
                host.buildTagViews()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen opened with this.requestCode (10001) reports no grant in resultCode, so the
        // permission is checked again; if it is still missing, a result dialog with an empty
        // listener is shown.
        if (requestCode == this.requestCode) {
            if (Settings.System.canWrite(this)) {
                setRingtone()
            } else {
                val tipDialog = TipDialog(this, 1)
                tipDialog.listener = EmptyRingCallback()
                tipDialog.show()
            }
        } else if (requestCode == 1001) {
            // Request 1001 downloads the current track's audio on a background task; with no
            // current track, a null URL is passed.
            AppUtils.runTask {
                CallShowMediaCache.downloadRing(currentTrack?.audiourl, RingDownloadViewListener(this))
            }
        }
    }

    /**
     * 播放完成回调 - 处理音频播放结束后状态重置
     */
    override fun onCompletion(mp: MediaPlayer?) {
        // playingIndex indexes dataList, which a reload may have shortened since. onPause also
        // calls this directly to clear the playing flag after pausing.
        dataList.getOrNull(playingIndex)?.isPlaying = false
        ringAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // The player is released, so a prepare still pending cannot start it after the screen closes.
        mediaPlayer?.release()
        // Nulling the field turns isPlaying and every mediaPlayer?. call into a no-op for
        // callbacks that arrive later.
        mediaPlayer = null
        // Both jobs run in CoroutineScope(Dispatchers.Main) rather than the lifecycle scope, so
        // they have to be cancelled here by hand.
        networkJob?.cancel()
        getDataListJob?.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Preview stops when the screen leaves the foreground; the onCompletion call then redraws
        // the list without the playing mark.
        if (isPlaying()) {
            pausePlayback()
            onCompletion(mediaPlayer)
        }
    }

    /**
     * 初始化数据
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Only sets up views and listeners; no network request starts here.
        val topLayout = findViewById<RelativeLayout>(R.id.rl_classify_top)
        ViewUtils.setupTopBar(this, topLayout)
        val decorWindow = window
        // ANDing with the inverse clears only the light-status-bar flag and leaves the other
        // system UI flags untouched, so the status bar icons draw light.
        decorWindow.decorView.systemUiVisibility = decorWindow.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        AppUtils.put("isFirst", true)

        val rcvSub = findViewById<RecyclerView>(R.id.rcv_sub)
        rcvSub.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        subAdapter = SubAdapter()
        rcvSub.adapter = subAdapter

        // One player is created for the life of the screen and reused for every preview through
        // reset in onPlay.
        mediaPlayer = MediaPlayer()

        val rcvRing = findViewById<RecyclerView>(R.id.rcv_ring)
        // Ringtones are laid out three per row.
        rcvRing.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        ringAdapter = RingAdapter()
        rcvRing.adapter = ringAdapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val downBtn = findViewById<ImageView>(R.id.iv_down)
        ClickHelper.bindClick(downBtn, object : ClickHelper.OnClickListener {
            override fun onClick() {
                // The down and up arrows flip the same flag, so either one toggles between the
                // list and the expanded tab panel.
                isGridMode = !isGridMode
                updateViewMode()
            }
        })

        val upBtn = findViewById<ImageView>(R.id.iv_up)
        ClickHelper.bindClick(upBtn, object : ClickHelper.OnClickListener {
            override fun onClick() {
                isGridMode = !isGridMode
                updateViewMode()
            }
        })

        val retryButton = findViewById<TextView>(R.id.tv_try_again)
        ClickHelper.bindClick(retryButton, object : ClickHelper.OnClickListener {
            override fun onClick() {
                // Passing true makes a toast appear if the device is still offline.
                retry(this@RingtonePickerActivity, true)
            }
        })

        val swipeLayout = findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
        swipeLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                AppUtils.showAd(this@RingtonePickerActivity) {}
                // Pull-to-refresh restarts from page 0, so its result replaces the whole list.
                page = 0
                refreshNetworkState()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                AppUtils.showAd(this@RingtonePickerActivity) {}
                // The page advances before the request and is sent as px; for example, a second
                // load-more sends px 2.
                page++
                refreshNetworkState()
            }
        })
    }

    /**
     * 获取铃声数据列表
     */
    private fun getDataList() {
        // The scope is not bound to the lifecycle. Only the latest job is kept, for cancellation
        // here by the next load and in onDestroy.
        getDataListJob?.cancel()
        getDataListJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                /** 获取铃声数据列表 */
                val params = HashMap<String, Any>()
                // The list request carries the tab id, the page number, a page size of 20 that the
                // short-page check below relies on, and a fresh random UUID with its dashes
                // stripped (32 hex characters).
                params["a"] = "YOUR_APP_KEY"
                // loadTabs sets selectedId before the first call; a null here makes !! throw
                // inside the try, which lands in the failure branch.
                params["id"] = selectedId!!
                params["px"] = page
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "", false)
                // The service call suspends here; any exception, including a network error, goes
                // to the catch below.
                val body = ApiProvider(4).getService().fetchRingList(params)
                // The indicator that started this load is stopped according to page: page 0 comes
                // from a refresh or a tab change, and higher pages come from load-more.
                if (page == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                // A response with null data ends the load here, after the indicator has stopped,
                // and leaves the list and load-more state unchanged.
                val items = body.data ?: return@launch
                // A short page means nothing is left to load. For example, 13 items turn load-more
                // off, while exactly 20 keep it on, so the next load may return fewer.
                if (items.size < 20) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                }
                if (page == 0) {
                    // Page 0 adopts the response list itself as dataList, so the adapter and later
                    // appends all work on that one list.
                    dataList = items as MutableList<RingListResponse.Data>
                    ringAdapter?.setNewData(dataList)
                } else {
                    dataList.addAll(items as MutableList<RingListResponse.Data>)
                    // Later pages are appended to dataList, and replaceData hands the whole list
                    // to the adapter again.
                    ringAdapter?.replaceData(dataList)
                }

                // Each successful load installs a new action listener in place of the previous
                // one. Its callbacks read dataList and playingIndex when they run, not when they
                // are installed.
                ringAdapter?.onItemClick = object : RingAdapter.OnRingActionListener() {
                    override fun onSetRingtone(bean: RingListResponse.Data) {
                        // The chosen track is remembered because the permission flow and
                        // onActivityResult read currentTrack later.
                        currentTrack = bean
                        val setRingDialog = SetRingDialog(this@RingtonePickerActivity, bean)
                        setRingDialog.setRingListener = RingSetCallback(this@RingtonePickerActivity, bean)
                        setRingDialog.show()
                    }

                    override fun onLikeClick(bean: RingListResponse.Data) {
                        val beanId = bean.id
                        // Looks for the stored like entry of this ringtone. item is set back to
                        // null after each mismatch, so it stays non-null only when a match is
                        // found.
                        val iterator = ringLikes.iterator()
                        var item: RingLike? = null
                        while (iterator.hasNext()) {
                            item = iterator.next()

                            if (item.id == beanId) {
                                break
                            }
                            item = null
                        }
                        var isLiked = false
                        // A missing entry, or one whose liked is null, counts as not liked, so the
                        // first tap likes the ringtone.
                        if (item != null) isLiked = item.liked ?: false
                        val newLiked = !isLiked
                        val alarmItem = RingLike(bean.id, newLiked)
                        val list = ringLikes
                        // Every entry with this id is removed before the new one is added, which
                        // leaves one entry per ringtone; for example, a liked entry for id 7
                        // becomes an unliked one on a second tap.
                        val removeIterator = list.iterator()
                        while (removeIterator.hasNext()) {
                            val next = removeIterator.next()
                            if (next.id == alarmItem.id) {
                                removeIterator.remove()
                            }
                        }
                        list.add(alarmItem)
                        if (list.isEmpty()) {
                            AppUtils.put("ring_like", "")
                        } else {
                            // The whole like list is saved as JSON under ring_like.
                            AppUtils.put("ring_like", Gson().toJson(list))
                        }
                        // The list is redrawn to show the new like state, and the dialog shows
                        // which way the like was toggled.
                        ringAdapter?.notifyDataSetChanged()
                        val likeDialog = LikeDialog(this@RingtonePickerActivity, newLiked)
                        likeDialog.show()
                    }

                    override fun onPlay(position: Int, bean: RingListResponse.Data) {
                        AppUtils.showAd(this@RingtonePickerActivity) {}
                        // Tapping the item that is playing pauses it and clears every playing
                        // flag; any other tap starts a new preview.
                        if (isPlaying() && playingIndex == position) {
                            pausePlayback()
                            for (dataBean in dataList) {
                                dataBean.isPlaying = false
                            }
                            ringAdapter?.notifyDataSetChanged()
                        } else {
                            val url = dataList[position].audiourl
                            try {
                                // reset returns the shared player to idle so a new source can be
                                // set, even during playback. prepareAsync returns at once, and
                                // preparedListener starts the audio later.
                                mediaPlayer?.reset()
                                mediaPlayer?.setDataSource(url)
                                mediaPlayer?.prepareAsync()
                                // While this flag is set, pausePlayback leaves the player alone.
                                isPreparing = true
                                mediaPlayer?.setOnPreparedListener(preparedListener)
                                // When a preview ends, onCompletion clears the flag of the item at
                                // playingIndex.
                                mediaPlayer?.setOnCompletionListener(this@RingtonePickerActivity)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            for (dataBean in dataList) {
                                // Items are marked by id rather than by position, so every item
                                // that shares the tapped id shows as playing.
                                dataBean.isPlaying = dataBean.id == dataList[position].id
                            }
                            ringAdapter?.notifyDataSetChanged()
                        }
                        // playingIndex is updated on both paths, so a later tap on this position
                        // counts as a pause only while audio is actually playing.
                        playingIndex = position
                    }
                }

            } catch (e: Exception) {
                // A failure stops the indicator the same way, then replaces the list area with the
                // no-network panel, even when only a load-more failed.
                if (page == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_no_network).let { element ->
                    element.visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.ll_download).let { element ->
                    element.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns the layout resource ID.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_ringtone
    }

    /**
     * 加载页面数据
     */
    override fun initListener() {
        // The first load of the screen; false suppresses the offline toast.
        showNetworkState(false)
    }

    /**
     * isGridMode decides which of the two containers is visible; the other one is set to gone.
     */
    private fun updateViewMode() {
        if (isGridMode) {
            findViewById<LinearLayout>(R.id.ll_rcv).also { element ->
                element.visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.ll_flow).also { element ->
                element.visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_rcv).also { element ->
                element.visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.ll_flow).also { element ->
                element.visibility = View.GONE
            }
        }
    }

    /**
     * 检查是否正在播放
     */
    private fun isPlaying(): Boolean {
        // MediaPlayer.isPlaying is false while the player is preparing or paused, so this reflects
        // audible playback only.
        return mediaPlayer != null && mediaPlayer?.isPlaying == true
    }

    /**
     * 暂停播放
     */
    private fun pausePlayback() {
        // A pending prepare is skipped, because pausing is not a valid MediaPlayer transition in
        // that state.
        if (mediaPlayer != null && isPreparing) {
            return
        }
        if (!isPlaying()) {
            return
        }
        mediaPlayer?.pause()
    }

    private fun setRingtone() {
        // Reads the track remembered by onSetRingtone; with no track, all three values are null
        // and are passed on as null.
        val audioUrl = currentTrack?.audiourl
        val title = currentTrack?.title
        val singer = currentTrack?.singer
        // Only success is handled, and it opens the confirmation dialog through the companion
        // function.
        RingtoneHelper.setRingtone(this, audioUrl, title, singer, object : RingtoneHelper.OnSetListener {
            override fun onSuccess() {
                showRingtoneConfirm(this@RingtonePickerActivity)
            }
        })
    }

    /**
     * Unlike showNetworkState, this never loads tabs, shows no toast and leaves the list and panel
     * containers as they are.
     */
    private fun refreshNetworkState() {
        if (AppUtils.isNetworkAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).also { element ->
                element.visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.ll_download).also { element ->
                element.visibility = View.GONE
            }
            getDataList()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).also { element ->
                element.visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.ll_download).also { element ->
                element.visibility = View.GONE
            }
        }
    }


    private fun buildTagViews() {
        // Rebuilds the expanded tab panel from scratch on every call, dropping the earlier tag
        // views and their click handlers.
        val flLayout = findViewById<FlowLayout>(R.id.flow_sub)
        flLayout.removeAllViews()
        // Both callers run after loadTabs has assigned tabs, so the !! holds for the calls made
        // here.
        for (index in tabs!!.indices) {

            // With a null parent, the inflated view gets no layout params from its XML root until
            // it is added.
            val tagView = LayoutInflater.from(this).inflate(
                R.layout.item_ring_sub,
                null,
                false
            )
            val tvValue = tagView.findViewById<TextView>(R.id.tvValue)
            tvValue.text = tabs!![index].name
            val ivTab = tagView.findViewById<ImageView>(R.id.ivTab)
            val bean = tabs!![index]
            // The selected tab gets larger text in the primary color and a visible marker. The
            // others hide the marker as INVISIBLE, so it keeps its space and the row does not
            // shift.
            if (bean.isSelected) {
                tvValue.textSize = 16.0f
                tvValue.setTextColor(resources.getColor(R.color.text_primary))
                ivTab.visibility = View.VISIBLE
            } else {
                tvValue.textSize = 14.0f
                tvValue.setTextColor(resources.getColor(R.color.text_hint))
                ivTab.visibility = View.INVISIBLE
            }
            val capturedIndex = index
            flLayout.addView(tagView)
            AppUtils.onClick(tvValue) {
                // A tap in the panel also scrolls the horizontal strip to the same tab, then
                // switches tabs through selectTab, which ignores a tap on the current tab.
                findViewById<RecyclerView>(R.id.rcv_sub).scrollToPosition(capturedIndex)
                selectTab(this, capturedIndex)
            }
        }
    }


    private fun showNetworkState(isPreload: Boolean?) {
        if (AppUtils.isNetworkAvailable()) {
            // Restores the list or panel container that the offline branch hid.
            updateViewMode()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).also { element ->
                element.visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.ll_download).also { element ->
                element.visibility = View.GONE
            }
            // The tabs load first (their loader then lists the first tab); later only the list reloads.
            networkJob = CoroutineScope(Dispatchers.Main).launch {
                if (tabs == null) loadTabs() else getDataList()
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_rcv).also { element ->
                element.visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.ll_flow).also { element ->
                element.visibility = View.GONE
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).also { element ->
                element.visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.ll_download).also { element ->
                element.visibility = View.GONE
            }
            // The callers pass false on first load and true on retry, so the toast appears only
            // after a manual retry.
            if (isPreload!!) Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadTabs() {
        // Runs in lifecycleScope, so this request is cancelled along with the activity, separately
        // from networkJob.
        lifecycleScope.launch(start = CoroutineStart.DEFAULT,
            block = {
                try {
                    val hashMap: MutableMap<String, Any> = HashMap()
                    hashMap["a"] = "YOUR_APP_KEY"
                    hashMap["id"] = "YOUR_APP_ID"
                    // The category request asks for page 0 with 20 per page, plus a fresh token in
                    // the same form as the list request.
                    hashMap["px"] = 0
                    hashMap["ps"] = 20
                    hashMap["tc"] = UUID.randomUUID().toString().replace("-", "")
                    val apiService = ApiProvider(4).getService()
                    val response = apiService.fetchRingCategories(hashMap)
                    // A response without cols leaves tabs null, so the next showNetworkState call,
                    // such as a retry, requests the tabs again.
                    if (response.data?.cols != null) {
                        // Drop the carousel and hot-songs categories from the tab list
                        tabs = response.data?.cols!!.filter { it.name != "轮播图" }
                        tabs = tabs!!.filter { it.name != "抖音热歌" }
                        // The first remaining tab becomes selected and supplies selectedId for the
                        // first list request.
                        tabs!![0].isSelected = true
                        selectedId = tabs!![0].id
                        AppUtils.log(
                            "subid ${tabs!![0].id}"
                        )

                        // The strip gets a mutable copy of the tabs, and its click listener is
                        // attached only here, after the tabs exist.
                        subAdapter?.setNewData(tabs!!.toMutableList())
                        getDataList()
                        buildTagViews()
                        subAdapter?.setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                selectTab(this@RingtonePickerActivity, position)
                            }
                        })
                    }
                } catch (e: Exception) {
                    // Only timeouts and TLS handshake failures switch to the no-network panel; any
                    // other error leaves the screen as it was.
                    if (e is TimeoutException || e is SSLHandshakeException) {
                        findViewById<LinearLayout>(R.id.ll_rcv).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_flow).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    }
                }
            })
    }
}
