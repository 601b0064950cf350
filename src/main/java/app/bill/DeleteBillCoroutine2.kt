package app.bill

import com.telderix.home.accoun.BillDetailActivity
import app.net.api.ApiProvider
import app.settings.actions.BannerAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BillDetailActivity.deleteBill(billId:Long){

    try {
        withContext(Dispatchers.Main) {
            val response = ApiProvider(2).getService().deleteBill(billId)
            // Dismissed before branching, so every response outcome closes the dialog.
            dismissProgressDialog()
            if (response.code == 200) {
                BannerAds.showToast("删除成功")
                // Result 100 is set before finish so the calling screen receives it.
                this@deleteBill.setResult(100)
                this@deleteBill.finish()
            } else if (BannerAds.checkResponse(response.code, response.message)) {
                BannerAds.navigateToLogin(this@deleteBill)
            } else {
                BannerAds.showToast(response.message)
            }
        }
    } catch (e: Exception) {
        dismissProgressDialog()
        BannerAds.showToast(e.toString())

    }

}
