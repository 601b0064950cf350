/*
 * Runs the home screen's two tabs: wallpapers, read from WallpaperListStore, and call-show videos,
 * fetched page by page from the network. initView wires the banner, the three fixed grids, the tab
 * headers and the shortcut buttons, and onLazyLoad then opens on the wallpaper tab. A tab click
 * calls resetTabs, loads the chosen tab and cancels the other tab's reshuffle timer. Paging state
 * lives in pageNumber and columnId: the refresh and load-more listener resets or advances
 * pageNumber, and getDataList reads both to build its request. onDestroyView cancels both jobs and
 * both timers.
 */
package com.quanenia.ikkkle.wallpaper

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briratec.diary.DiaryActivity
import com.xy.callshow.home.MainActivity
import com.evnelia.picker.RingtonePickerActivity
import com.telderix.ui.CallShowSettingActivity
import app.ui.picker.base.BaseFragment
import app.callshow.like.loadCallShowData
import app.ui.fragment.WallpaperShuffleTask
import app.wallpaper.alarm.TopWallpaperAdapter
import app.wallpaper.alarm.WallpaperAdapter
import app.wallpaper.alarm.WallpaperItem
import app.wallpaper.alarm.WallpaperListStore
import com.media.adapter.CallShowVideoAdapter
import com.media.adapter.HomeBannerAdapter
import com.model.bean.BannerItem
import com.model.bean.VideoListResponse
import com.model.bean.CallShowResponse
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import app.common.utils.ClickHelper
import com.xy.callshow.streamer.R
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import base.util.AppUtils
import org.jetbrains.anko.startActivity
import java.util.Timer
import app.net.api.ApiProvider
import com.app.incall.VideoListActivity
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

class WallpaperHomeFragment : BaseFragment() {

    var banner: Banner<BannerItem, HomeBannerAdapter>? = null
    var wallpaperAdapter: TopWallpaperAdapter? = null
    var callshowAdapter: CallShowVideoAdapter? = null
    var bannerAdapter: HomeBannerAdapter? = null
    var verticalAdapter: WallpaperAdapter? = null
    var wallpaperTimer: Timer? = null
    var callshowTimer: Timer? = null
    var callshowJob: Job? = null
    var wallpaperJob: Job? = null
    /**
     * Filled with three entries in init and handed to HomeBannerAdapter in initView, so the banner
     * always shows these three local images.
     */
    var bannerItems = mutableListOf<BannerItem>()
    var columns = mutableListOf<CallShowResponse.DataDTO.ColsDTO>()
    /**
     * Running list of call-show entries. Page 0 replaces it with the response list, and later
     * pages append to it. The reshuffle timer shuffles a copy, so this list keeps its fetched
     * order.
     */
    var callshowItems = mutableListOf<VideoListResponse.DataDTO>()
    /**
     * Together with moreWallpapers, holds the stored list split at index 3 by loadWallpapers.
     */
    var topWallpapers = mutableListOf<WallpaperItem>()
    var moreWallpapers = mutableListOf<WallpaperItem>()

    /**
     * Page index sent as "px". A value of 0 means a fresh load (finish refresh, replace list), and
     * any other value means an append (finish load-more, add to list).
     */
    var pageNumber = 0
    /**
     * Must be set before getDataList runs, because that function asserts it non-null with !! when
     * building the request.
     */
    var columnId: String? = null

    /**
     * Runs once per fragment instance, before any view exists. It prepares the banner entries and
     * makes 22 saveItem calls with ids 0 to 21.
     */
    init {
        bannerItems.add(
            BannerItem(
                1, R.mipmap.icon_banner1
            )
        )
        bannerItems.add(
            BannerItem(
                2, R.mipmap.icon_banner2
            )
        )
        bannerItems.add(
            BannerItem(
                3, R.mipmap.icon_banner3
            )
        )

        WallpaperListStore.saveItem(WallpaperItem(0, false, "https://cdn.example/sgldx/cscz/141.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(1, false, "https://cdn.example/sgldx/cscz/168.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(2, false, "https://cdn.example/sgldx/cscz/176.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(3, false, "https://cdn.example/sgldx/cscz/177.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(4, false, "https://cdn.example/sgldx/cscz/182.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(5, false, "https://cdn.example/sgldx/cscz/185.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(6, false, "https://cdn.example/sgldx/cscz/189.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(7, false, "https://cdn.example/sgldx/cscz/190.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(8, false, "https://cdn.example/sgldx/cscz/191.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(9, false, "https://cdn.example/sgldx/cscz/200.jpg"))

        WallpaperListStore.saveItem(WallpaperItem(10, false, "https://cdn.example/sgldx/dwbz/106.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(11, false, "https://cdn.example/sgldx/dwbz/115.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(12, false, "https://cdn.example/sgldx/dwbz/123.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(13, false, "https://cdn.example/sgldx/dwbz/133.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(14, false, "https://cdn.example/sgldx/dwbz/153.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(15, false, "https://cdn.example/sgldx/dwbz/165.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(16, false, "https://cdn.example/sgldx/dwbz/166.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(17, false, "https://cdn.example/sgldx/dwbz/166.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(18, false, "https://cdn.example/sgldx/dwbz/173.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(19, false, "https://cdn.example/sgldx/dwbz/198.jpg"))

        WallpaperListStore.saveItem(WallpaperItem(20, false, "https://cdn.example/sgldx/qxhh/122.jpg"))
        WallpaperListStore.saveItem(WallpaperItem(21, false, "https://cdn.example/sgldx/qxhh/128.jpg"))

    }


    /**
     * Every requireView lookup below depends on this layout holding the listed ids.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Needs the fragment's view to exist already, since every step goes through requireView.
     */
    override fun initView() {
        banner = requireView().findViewById(R.id.banner_home)

        // Swiping is turned off. A click on any banner item opens the ringtone picker; the clicked
        // item and position are ignored.
        banner!!.setUserInputEnabled(false)
        bannerAdapter = HomeBannerAdapter(bannerItems)
        bannerAdapter!!.setOnBannerListener(object :
            OnBannerListener<BannerItem> {
            override fun OnBannerClick(data: BannerItem?, position: Int) {
                requireActivity().startActivity<RingtonePickerActivity>()
            }
        })

        banner?.setIndicator(CircleIndicator(requireActivity()))
        banner?.setAdapter(bannerAdapter)

        // Three spans with vertical scrolling turned off, so the top grid lays out in rows of
        // three; for example, the three top wallpapers fill exactly one row.
        val topLayoutManager = object : GridLayoutManager(requireContext(), 3) {
            override fun canScrollVertically(): Boolean = false
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_hori)?.layoutManager = topLayoutManager
        wallpaperAdapter = TopWallpaperAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_hori)?.adapter = wallpaperAdapter
        // The first argument is 0 here and 1 for the lower grid, and the fragment itself is passed
        // as the second argument.
        wallpaperAdapter?.setOnItemClickListener(
            WallpaperClickListener(0, this)
        )


        // Two-column grid that also does not scroll on its own; it shows the items after the first
        // three.
        val moreLayoutManager = object : GridLayoutManager(requireContext(), 2) {
            override fun canScrollVertically(): Boolean = false
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_vert)?.layoutManager = moreLayoutManager
        verticalAdapter = WallpaperAdapter(false)

        val footer = View.inflate(requireContext(), R.layout.home_footer, null)
        // Put the footer view in the first footer slot, replacing any existing one
        verticalAdapter!!.setFooterView(footer, 0)

        requireView().findViewById<RecyclerView>(R.id.rcv_vert)?.adapter = verticalAdapter
        verticalAdapter?.setOnItemClickListener(
            WallpaperClickListener(1, this)
        )


        // The call-show grid, likewise two columns with its own vertical scrolling turned off.
        val callshowLayoutManager = object : GridLayoutManager(requireContext(), 2) {
            override fun canScrollVertically(): Boolean = false
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_callshow).layoutManager =
            callshowLayoutManager
        callshowAdapter = CallShowVideoAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_callshow).adapter = callshowAdapter

        // TAB1点击
        requireView().findViewById<RelativeLayout>(R.id.rl_wallpaper_tab).apply {
            // Tapping a tab that is already selected returns at once, so there is no reload and
            // the timer is not restarted.
            setOnClickListener {
                if (isSelected) {
                    return@setOnClickListener
                }
                resetTabs()
                // resetTabs has already turned these off. They are set again because the wallpaper
                // tab never pages.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
                loadWallpapers()
                requireView().findViewById<RelativeLayout>(R.id.rl_tab1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_wallpaper_tab).setTextColor(resources.getColor(2131099753))
                requireView().findViewById<ImageView>(R.id.iv_wallpaper_tab).visibility = View.VISIBLE
                isSelected = true
                // Stops the call-show reshuffle so it no longer replaces adapter data while that
                // tab is hidden.
                callshowTimer?.cancel()
            }
        }

        // TAB2点击
        requireView().findViewById<RelativeLayout>(R.id.rl_callshow_tab).apply {
            setOnClickListener {
                if (isSelected) {
                    return@setOnClickListener
                }
                resetTabs()
                // Only this tab enables pull-to-refresh and load-more; the listener set further
                // down serves both gestures.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                // pageNumber is not reset here, so reopening this tab loads whatever page index
                // was last used.
                loadCallshows()
                requireView().findViewById<LinearLayout>(R.id.ll_tab2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_callshow_tab).setTextColor(resources.getColor(2131099753))
                requireView().findViewById<ImageView>(R.id.iv_callshow_tab).visibility = View.VISIBLE
                isSelected = true
                wallpaperTimer?.cancel()
            }
        }

        // The empty-state retry passes true, which is the only way a wallpaper load shows the
        // offline toast.
        ClickHelper.helper.setClickListener(requireView().findViewById<TextView>(R.id.tv_empty),
            object :
                ClickHelper.ClickListener {
            override fun onClick() {
                loadWallpapers(true)
            }
        })

        ClickHelper.helper.setClickListener(requireView().findViewById<TextView>(R.id.tv_callshow_empty),
            object :
                ClickHelper.ClickListener {
            override fun onClick() {
                loadCallshows(true)
            }
        })
        // Refresh restarts at page 0, and load-more increments before loading. For example, after
        // two load-mores pageNumber is 2, and a pull-to-refresh sets it back to 0.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(
            object :
                OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNumber = 0
                    loadCallshows()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    pageNumber++
                    loadCallshows()
                }

            })

        ClickHelper.helper.setClickListener(
            requireView().findViewById<TextView>(R.id.tv_home_ring),
            object :
                ClickHelper.ClickListener {
                override fun onClick() {
                    requireActivity().startActivity<RingtonePickerActivity>()
                }
            })

        ClickHelper.helper.setClickListener(
            requireView().findViewById<LinearLayout>(R.id.ll_home_mul),
            object :
                ClickHelper.ClickListener {
                override fun onClick() {
                    requireActivity().startActivity<CallShowSettingActivity>()
                }
            })

        ClickHelper.helper.setClickListener(
            requireView().findViewById<TextView>(R.id.tv_home_diary),
            object :
                ClickHelper.ClickListener {
                override fun onClick() {
                    requireActivity().startActivity<DiaryActivity>()
                }
            })

        // The cast requires the hosting activity to be MainActivity; tab index 1 of that activity
        // is selected.
        ClickHelper.helper.setClickListener(
            requireView().findViewById<TextView>(R.id.tv_home_jsq),
            object :
                ClickHelper.ClickListener {
                override fun onClick() {
                    (requireActivity() as MainActivity).selectTab(1)
                }
            })

        ClickHelper.helper.setClickListener(
            requireView().findViewById<TextView>(R.id.tv_home_account), LedgerClickListener(this)
        )

    }

    /**
     * Puts both tabs into the unselected state: both content panes are hidden, both titles get the
     * same colour and both indicators become INVISIBLE, so they keep their space. The caller then
     * marks one tab as selected. Timers are not touched here.
     */
    fun resetTabs() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<RelativeLayout>(R.id.rl_tab1).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_tab2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_wallpaper_tab).isSelected = false
        requireView().findViewById<RelativeLayout>(R.id.rl_callshow_tab).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_wallpaper_tab).setTextColor(resources.getColor(2131099716))
        requireView().findViewById<TextView>(R.id.tv_callshow_tab).setTextColor(resources.getColor(2131099716))
        requireView().findViewById<ImageView>(R.id.iv_wallpaper_tab).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.iv_callshow_tab).visibility = View.INVISIBLE
    }

    /**
     * Marks the wallpaper tab as selected so its own click listener ignores taps, then loads it.
     * resetTabs is not called, so the remaining first-show appearance comes from the layout.
     */
    override fun onLazyLoad() {
        requireView().findViewById<RelativeLayout>(R.id.rl_wallpaper_tab).isSelected = true
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        loadWallpapers()
    }

    /**
     * The views are gone after this point. Cancelling both timers stops their scheduled tasks from
     * running again against them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        wallpaperJob?.cancel()
        callshowJob?.cancel()
        callshowTimer?.cancel()
        wallpaperTimer?.cancel()
    }

    /**
     * The stored list is split into its first 3 items and the rest; for example, 22 stored items
     * become 3 on top and 19 below, and the store must hold at least 3. isManualRefresh defaults
     * to false and is only true from the empty-state tap, so the toast appears only when the user
     * asked for the reload.
     */
    fun loadWallpapers(isManualRefresh: Boolean? = false) {
        if (AppUtils.isNetworkAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.ll_wallpaper).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            val wallpapers = WallpaperListStore.loadList()
            topWallpapers = wallpapers.subList(0, 3)
            moreWallpapers = wallpapers.subList(3, wallpapers.size)
            wallpaperAdapter!!.setList(topWallpapers)
            verticalAdapter!!.setList(moreWallpapers)
            // Cancelling before creating a new timer keeps repeated loads from leaving a second
            // shuffle timer running.
            wallpaperTimer?.cancel()
            wallpaperTimer = Timer()
            // The first WallpaperShuffleTask run happens at once, then every 10 seconds until this timer is
            // cancelled. That happens on switching to the call-show tab or in onDestroyView.
            wallpaperTimer?.schedule(WallpaperShuffleTask(this), 0, 10000)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_wallpaper).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                View.VISIBLE
            if (isManualRefresh!!) {
                Toast.makeText(
                    requireContext(),
                    "请检查网络是否连接!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * When online, it shows the list and launches loadCallShowData. When offline, it shows the
     * empty view and ends any pending refresh or load-more animation. The toast follows the same
     * manual-only rule as loadWallpapers.
     */
    fun loadCallshows(isManualRefresh: Boolean? = false) {
        if (AppUtils.isNetworkAvailable()) {
            requireView().findViewById<RecyclerView>(R.id.rcv_callshow).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_callshow_empty).visibility = View.GONE
            // The coroutine runs in its own scope, not a lifecycle scope. This job is only stopped
            // by the cancel in onDestroyView.
            // The requests suspend; the views they fill are touched on the main thread.
            callshowJob = CoroutineScope(Dispatchers.Main).launch { loadCallShowData() }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_callshow).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_callshow_empty).visibility =
                View.VISIBLE
            // Both are finished because either gesture may have triggered this call.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            if (isManualRefresh!!) {
                Toast.makeText(
                    requireContext(),
                    "请检查网络是否连接!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

}

/**
 * Fetches one page of 10 call-show entries for columnId at pageNumber, stops the matching refresh
 * or load-more animation and replaces or extends callshowItems. It then re-arms the 10-second
 * reshuffle timer. Every exception is caught here; only timeouts and SSL handshake failures change
 * what is shown.
 */
suspend fun WallpaperHomeFragment.getDataList() {
    val mRefreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    try {
        // "ps" is the page size and matches the 10 used for the last-page test below. "tc" is a
        // fresh random UUID with its four dashes removed, leaving 32 hex characters per request.
        val params: HashMap<String, Any> = HashMap()
        params["a"] = "YOUR_APP_ID"
        params["id"] = columnId!!
        params["px"] = pageNumber
        params["ps"] = 10
        val uuid = UUID.randomUUID().toString()
        params["tc"] = uuid.replace("-", "")
        val api =
            ApiProvider(4).getService()
        val callHistoryResponse =
            api.getVideoList(params) as VideoListResponse
        // The animation is stopped before the data check, so it also ends when the response
        // carries no data.
        if (pageNumber == 0) {
            mRefreshLayout?.finishRefresh();
        } else {
            mRefreshLayout?.finishLoadMore();
        }
        // A null data list ends the function here, leaving the shown list and the reshuffle timer
        // as they were.
        val items = callHistoryResponse.data ?: return
        // A short page is taken as the last one: 7 items turns load-more off, while exactly 10
        // keeps it on.
        if (items.size < 10) {
            mRefreshLayout?.setEnableLoadMore(false)
        } else {
            mRefreshLayout?.setEnableLoadMore(true)
        }
        if (pageNumber == 0) {
            // The response list itself becomes callshowItems, so later pages are appended to that
            // same list object.
            callshowItems = callHistoryResponse.data as MutableList<VideoListResponse.DataDTO>
            callshowAdapter?.setNewData(callshowItems)
            // A fresh first page jumps back to the top of the grid.
            requireView().findViewById<RecyclerView>(R.id.rcv_callshow).scrollToPosition(0)
        } else {
            callshowItems.addAll(callHistoryResponse.data as MutableList<VideoListResponse.DataDTO>)
            callshowAdapter?.replaceData(callshowItems)
        }
        // Reset on every page. The click hands over the whole list, the clicked position, columnId
        // and the current pageNumber.
        callshowAdapter!!.setOnItemClickListener { _, _, position ->
            VideoListActivity.start(requireContext(), callshowItems, position, columnId, pageNumber)
        }
        // Reshuffle the displayed items every 10 seconds
        callshowTimer?.cancel()
        callshowTimer = Timer()
        callshowTimer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so the adapter is only changed inside
                // runOnUiThread.
                requireActivity().runOnUiThread(Runnable {
                    // With no items there is nothing to shuffle, so the adapter is left as it is.
                    if (callshowItems.size > 0) {
                        // Only a copy is shuffled and shown; callshowItems keeps the order it was
                        // fetched in.
                        val shuffledList = callshowItems.toMutableList()
                        shuffledList.shuffle()
                        callshowAdapter?.replaceData(
                            shuffledList,
                        )
                        callshowAdapter?.notifyDataSetChanged()
                    }
                })
            }
        }, 0, 10 * 1000)
    } catch (e: Exception) {
        // Any failure still ends the pending refresh or load-more, so the spinner never stays
        // open.
        if (pageNumber == 0) {
            mRefreshLayout?.finishRefresh();
        } else {
            mRefreshLayout?.finishLoadMore();
        }
        // Only these two exception types swap the grid for the empty view; any other failure
        // leaves the current list on screen.
        if (e is TimeoutException || e is SSLHandshakeException) {
            view?.findViewById<RecyclerView>(R.id.rcv_callshow)?.visibility = View.GONE
            val llEmpty = view!!.findViewById<LinearLayout>(R.id.ll_callshow_empty)
            llEmpty.visibility = View.VISIBLE
        }
    }
}
