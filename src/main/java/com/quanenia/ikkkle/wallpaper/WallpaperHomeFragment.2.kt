package com.quanenia.ikkkle.wallpaper

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.net.api.ApiProvider
import com.app.incall.VideoListActivity
import com.app.model.CallHistoryResponse
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xy.callshow.streamer.R
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

suspend fun WallpaperHomeFragment.getDataList() {
    val mRefreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    try {
        val params: HashMap<String, Any> = HashMap()
        params["a"] = "YOUR_APP_ID"
        params["id"] = requestTag!!
        params["px"] = pageNumber
        params["ps"] = 10
        val uuid = UUID.randomUUID().toString()
        params["tc"] = uuid.replace("-", "")
        val api =
            ApiProvider(4).getService()
        val callHistoryResponse =
            api.getWallpaperList(params) as CallHistoryResponse
        if (pageNumber == 0) {
            mRefreshLayout?.finishRefresh();
        } else {
            mRefreshLayout?.finishLoadMore();
        }
        // When data is null the indicator has already stopped, but the list, click listener and
        // shuffle timer stay unchanged.
        val items = callHistoryResponse.data ?: return
        // A page shorter than the requested size of 10 counts as the last one, so load-more is
        // turned off.
        if (items.size < 10) {
            mRefreshLayout?.setEnableLoadMore(false)
        } else {
            mRefreshLayout?.setEnableLoadMore(true)
        }
        if (pageNumber == 0) {
            callshowItems = callHistoryResponse.data as MutableList<CallHistoryResponse.DataDTO>
            callshowAdapter?.setNewData(callshowItems)
            requireView().findViewById<RecyclerView>(R.id.rcv_callshow).scrollToPosition(0)
        } else {
            callshowItems.addAll(callHistoryResponse.data as MutableList<CallHistoryResponse.DataDTO>)
            callshowAdapter?.replaceData(callshowItems)
        }
        callshowAdapter!!.setOnItemClickListener { _, _, position ->
            VideoListActivity.start(requireContext(), callshowItems, position, requestTag, pageNumber)
        }
        // Reshuffle the displayed items every 10 seconds
        callshowTimer?.cancel()
        // The first run is immediate, then one every 10 seconds; the old timer was cancelled so
        // only one reshuffles.
        callshowTimer = Timer()
        callshowTimer?.schedule(object : TimerTask() {
            override fun run() {
                // The task runs on the Timer's own thread, so adapter updates are posted to the UI
                // thread.
                requireActivity().runOnUiThread(Runnable {
                    if (callshowItems.size > 0) {
                        // Shuffles a copy so callshowItems keeps the order that later pages are
                        // appended to.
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
        if (pageNumber == 0) {
            mRefreshLayout?.finishRefresh();
        } else {
            mRefreshLayout?.finishLoadMore();
        }
        // Only these two failures swap the list for the empty view; other errors keep the current
        // list shown.
        if (e is TimeoutException || e is SSLHandshakeException) {
            view?.findViewById<RecyclerView>(R.id.rcv_callshow)?.visibility = View.GONE
            val llEmpty = view!!.findViewById<LinearLayout>(R.id.ll_callshow_empty)
            llEmpty.visibility = View.VISIBLE
        }
    }
}
