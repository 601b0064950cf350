/*
 * Sends an edited bill to updateBill and, on success, finishes the add-bill screen with the bean
 * that was sent rather than a server copy. The progress dialog is dismissed before the outcome is
 * inspected, so every branch and the catch leave it closed.
 */
package app.bill

import android.content.Intent
import app.net.api.ApiProvider
import app.settings.actions.BannerAds as ToastUtils
import com.telderix.home.accoun.AddBillActivity
import com.model.bean.BillBean

/**
 * Only code 200 counts as success; the edited bean goes back with result code 100 so the caller
 * receives the updated bill.
 */
suspend fun AddBillActivity.editBill(singleBillBean: BillBean) {
    try {
        // A failure while building the provider or making the call reaches the catch, which shows
        // the exception's text.
        val res = ApiProvider(2).getService().updateBill(singleBillBean)
        this.dismissProgressDialog()
        if (res.code == 200) {
            ToastUtils.showToast("修改成功")
            val intent = Intent()
            intent.putExtra("singleBillBean", singleBillBean)
            setResult(100, intent)

            finish()
        } else {
            // When checkError flags the code, the user is sent to login and no error toast is
            // shown.
            if (ToastUtils.checkResponse(res.code, res.message)) {
                ToastUtils.navigateToLogin(this)
                return
            }
           ToastUtils.showToast(res.message)
        }

    } catch (e: Exception) {
        this.dismissProgressDialog()
        ToastUtils.showToast(e.toString())
    }
}
