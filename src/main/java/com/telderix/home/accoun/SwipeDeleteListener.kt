package com.telderix.home.accoun

import com.yanzhenjie.recyclerview.SwipeMenuLayout
import app.list.adapter.HistoryPage
import app.list.adapter.ItemBinder
import app.settings.actions.BannerAds
import support.utils.AppUtils
import app.bill.DeleteDayBillContinuation
import app.bill.DeleteBillCoroutine
import runtime.dispatch.IoDispatcher

/**
 * Binds a swipe-to-delete row. After the ad callback, the row's bill is deleted in a scope on the
 * IO dispatcher.
 */
class SwipeDeleteListener(private val activity: BillStatisticsActivity) : ItemBinder {

    override fun bindItem(holder: HistoryPage, position: Int) {
        val swipeLayout = holder.itemView as SwipeMenuLayout
        swipeLayout.맙ㆆ맙맙δδжㆆ(swipeLayout.жжㆆㆆδδㆆ)

        BannerAds.showAdThen(activity) {
            // The position is read when the ad callback runs, so the list must still match the row
            // that was bound.
            val item = activity.displayList[position]
            val displayBill = item.dailyBillDetail
            // A row holds either a daily bill detail or an account book. The book is assumed
            // non-null when the detail is absent.
            if (displayBill != null) {
                val id = displayBill.id
                if (AppUtils.isNetworkAvailable()) {
                    AppUtils.launchIn(
                        AppUtils.createScope(IoDispatcher.io()),
                        block = DeleteDayBillContinuation(
                            activity,
                            id,
                            null
                        )
                    )
                } else {
                    // Offline, nothing is deleted. The progress dialog is dismissed and an error
                    // toast shown instead.
                    activity.dismissProgressDialog()
                    BannerAds.showToast("网络连接失败")
                }
            } else {
                val id = item.userAccountBook!!.id
                if (AppUtils.isNetworkAvailable()) {
                    AppUtils.launchIn(
                        AppUtils.createScope(IoDispatcher.io()),
                        block = DeleteBillCoroutine(
                            activity,
                            id,
                            null
                        )
                    )
                } else {
                    activity.dismissProgressDialog()
                    BannerAds.showToast("网络连接失败")
                }
            }
        }
    }
}
