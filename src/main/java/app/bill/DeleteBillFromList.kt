/*
 * Deletes one bill from the statistics screen and, on success, reloads bills and statistics
 * instead of closing the screen. Each failure path dismisses the progress dialog itself, but the
 * success path does not.
 */
package app.bill

import app.net.api.ApiProvider
import app.settings.actions.BannerAds
import com.telderix.home.accoun.BillStatisticsActivity

suspend fun BillStatisticsActivity.deleteBill(billId: Long) {
    try {
        val result =
            ApiProvider(2).getService().deleteBill(billId)
        // Only code 200 counts as deleted; both lists are then reloaded so the removed bill
        // disappears.
        if (result.code == 200) {
            BannerAds.showToast("删除成功")
            // 重新加载数据
            requestBills()
            requestStatistics()
        } else {
            // A true result sends the user to auth handling instead of showing the message.
            if (BannerAds.checkResponse(result.code, result.message)) {
                dismissProgressDialog()
                BannerAds.navigateToLogin(this)
            } else {
                dismissProgressDialog()
                BannerAds.showToast(result.message)
            }
        }
    } catch (e: Exception) {
        // An exception thrown by either reload also lands here, after the success toast has
        // already shown.
        dismissProgressDialog()
        BannerAds.showToast(e.toString())
    }
}
