/*
 * Calls deleteDayBill with the given id. On code 200 it shows a toast and reloads bills and
 * statistics; a flagged code redirects to login, and any other code shows the server message.
 */
package app.bill

import app.net.api.ApiProvider
import app.settings.actions.BannerAds
import com.telderix.home.accoun.BillStatisticsActivity

suspend fun BillStatisticsActivity.deleteDayBill(
    id: Long,
) {
    try {
        val apiService = ApiProvider(2).getService()
        // The id goes to the service unchanged. No local check rejects zero or negative values.
        val res = apiService.deleteDayBill(id)
        if (res.code == 200) {
            BannerAds.showToast("删除成功")
            // Both reloads follow a successful delete; this is the only path that leaves the
            // progress dialog open.
            requestBills()
            requestStatistics()
        } else if (BannerAds.checkResponse(res.code, res.message)) {
            dismissProgressDialog()
            BannerAds.navigateToLogin(this@deleteDayBill)
        } else {
            dismissProgressDialog()
            BannerAds.showToast(res.message)
        }
    } catch (e: Exception) {
        // Any thrown exception ends here, with its text shown as the toast.
        dismissProgressDialog()
        BannerAds.showToast(e.toString())
    }
}
