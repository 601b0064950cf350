/*
 * When the delete dialog is confirmed, this logs an analytics event and then deletes the current
 * bill on an IO coroutine, or closes the progress dialog and shows a toast when offline.
 */
package app.bill

import app.settings.actions.BannerAds as ToastUtils
import com.telderix.home.accoun.BillDetailActivity
import com.umeng.analytics.MobclickAgent
import common.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteBillListener(val activity: BillDetailActivity) : DeleteBillDialog.Deletable {

    override fun delete() {
        MobclickAgent.onEvent(activity, "deleteBill")

        val billId = activity.billId
        if (AppUtils.isNetworkAvailable()) {
            // The launched job is stored on the activity, so the activity can reach the running
            // deletion.
            activity.deleteJob = CoroutineScope(Dispatchers.IO).launch {
                activity.deleteBill(billId)
            }
        } else {
            activity.dismissProgressDialog()
            // ToastUtils is an import alias for BannerAds.
            ToastUtils.showToast("网络连接失败")

        }
    }

}
