/*
 * Handles a swipe-menu click in the bill statistics list by closing the menu, showing an ad, and
 * then deleting the clicked row in the ad callback. A row with dailyBillDetail is deleted as a day
 * bill by its id. Any other row is deleted through its userAccountBook id. Both deletions run on
 * the IO dispatcher, and without network the progress dialog is dismissed and a toast is shown
 * instead.
 */
package com.telderix.home.accoun

import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import app.settings.actions.BannerAds
import base.util.AppUtils
import app.bill.deleteBill
import app.bill.deleteDayBill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SwipeDeleteListener(private val activity: BillStatisticsActivity) : OnItemMenuClickListener {

    override fun onItemClick(menuBridge: SwipeMenuBridge, position: Int) {
        menuBridge.closeMenu()

        BannerAds.showAd(activity) {
            // The row is read when the ad callback runs, so position must still index displayList
            // at that time.
            val item = activity.displayList[position]
            val day = item.dailyBillDetail
            if (day != null) {
                val id = day.id
                if (AppUtils.isNetworkAvailable()) {
                    CoroutineScope(Dispatchers.IO).launch { activity.deleteDayBill(id) }
                } else {
                    activity.dismissProgressDialog()
                    BannerAds.showToast("网络连接失败")
                }
            } else {
                // The !! throws if a row has neither a dailyBillDetail nor a userAccountBook.
                val id = item.userAccountBook!!.id
                if (AppUtils.isNetworkAvailable()) {
                    CoroutineScope(Dispatchers.IO).launch { activity.deleteBill(id) }
                } else {
                    activity.dismissProgressDialog()
                    BannerAds.showToast("网络连接失败")
                }
            }
        }
    }
}
