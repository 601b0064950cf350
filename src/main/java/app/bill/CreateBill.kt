/*
 * Sends a new bill from the add-bill screen and turns the response into one of three outcomes. It
 * finishes with the bean as the result, redirects to login when checkResponse flags the code, or
 * shows the server message. Any exception is caught and shown as a toast, and the screen stays
 * open.
 */
package app.bill

import android.content.Intent
import app.net.api.ApiProvider
import app.settings.actions.BannerAds
import com.model.bean.BillBean
import com.telderix.home.accoun.AddBillActivity

suspend fun AddBillActivity.createBill(billBean: BillBean) {
    try {
        // A fresh provider is built for every call. Building the service and making the call both
        // sit inside the try, so a failure in either reaches the catch.
        val apiService = ApiProvider(2).getService()
        val res = apiService.addBill(billBean)
        // Dismissed before branching so the dialog closes on success, on the login redirect and on
        // an error message alike.
        dismissProgressDialog()
        if (res.code == 200) {
            val intent = Intent()
            intent.putExtra("singleBillBean", billBean)
            // The caller gets result code 100 with the bean as sent, not the response.
            this.setResult(100, intent)
            this.finish()
        } else if (BannerAds.checkResponse(res.code, res.message)) {
            BannerAds.navigateToLogin(this@createBill)
        } else {
            BannerAds.showToast(res.message)
        }
    } catch (e: Exception) {
        dismissProgressDialog()
        BannerAds.showToast(e.toString())
    }
}
