/*
 * Deletes one bill from the detail screen. On code 200 it shows a toast, sets result 100 and
 * finishes; a code flagged by checkResponse redirects to login; any other code shows the server
 * message. BannerAds is imported here under the alias ResultHandler.
 */
package app.bill

import com.telderix.home.accoun.BillDetailActivity
import app.net.api.ApiProvider
import app.settings.actions.BannerAds as ResultHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BillDetailActivity.deleteBill(billId:Long){

    try {
        // The service call and all UI work run inside the Dispatchers.Main block. An exception
        // thrown inside it propagates out of withContext into the catch below.
        withContext(Dispatchers.Main) {
            val response = ApiProvider(2).getService().deleteBill(billId)
            // Dismissed before branching, so every response outcome closes the dialog.
            dismissProgressDialog()
            if (response.code == 200) {
                ResultHandler.showToast("删除成功")
                // Result 100 is set before finish so the calling screen receives it.
                this@deleteBill.setResult(100)
                this@deleteBill.finish()
            } else if (ResultHandler.checkResponse(response.code, response.message)) {
                ResultHandler.navigateToLogin(this@deleteBill)
            } else {
                ResultHandler.showToast(response.message)
            }
        }
    } catch (e: Exception) {
        dismissProgressDialog()
        ResultHandler.showToast(e.toString())

    }

}
