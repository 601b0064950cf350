/*
 * Handles taps on AddBillActivity's save button, running its work in the callback given to
 * BannerAds.showAd. A tap either finishes a pending calculation, or checks the amount and category
 * and fills a BillBean from the activity's fields. It then launches createBill or editBill on an
 * IO coroutine and stores the job on the activity. Saving needs a network connection; otherwise a
 * toast is shown.
 */
package com.telderix.home.accoun

import android.view.View
import android.widget.TextView
import app.settings.actions.BannerAds
import app.bill.createBill
import app.bill.editBill
import com.quanenia.ikkkle.accoun.ucidkfk.RemarkEditText
import com.model.bean.BillBean
import com.umeng.analytics.MobclickAgent
import com.xy.callshow.streamer.R
import common.util.AppUtils
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveClickListener(val activity: AddBillActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        BannerAds.showAd(activity) {
            // The finish button doubles as an equals key. While it reads "=", a tap only evaluates
            // the expression and sets the label to "完成", so the next tap saves.
            if (activity.findViewById<TextView>(R.id.tv_finish).text == "=") {
                activity.calculateResult()
                activity.findViewById<TextView>(R.id.tv_finish).text = "完成"


            } else {
                MobclickAgent.onEvent(activity, "appendBill")
                val billAmountStr = activity.findViewById<TextView>(R.id.tv_amount).text
                // Rejects these zero spellings, a lone dot, any minus sign and empty text. For
                // example "12.5" passes, while "0.00" or "-3" falls through to the amount toast.
                if (billAmountStr != "0" && billAmountStr != "0.0" && billAmountStr != "0.00" &&
                    billAmountStr != "0." && billAmountStr != "." && !billAmountStr.contains("-") && !AppUtils.isEmpty(
                        billAmountStr
                    )
                ) {
                    // A category is required; returning here leaves the showAd callback
                    // without saving.
                    if (AppUtils.isEmpty(activity.category)) {
                        AppUtils.showToast("请选择记账类别")
                        return@showAd
                    }
                    // When isAppend is 1 a new bill is created; any other value edits the existing
                    // bill identified by billId.
                    if (activity.isAppend  == 1) {
                        if (AppUtils.isNetworkConnected()) {
                            activity.showProgressDialog(R.string.please_wait)
                            val bill = BillBean()
                            bill.billAmount = BigDecimal(billAmountStr.toString())
                            bill.billDate = activity.billDate
                            bill.billName = activity.category
                            bill.billType = activity.billKind
                            bill.remarks = activity.findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                            // Runs createBill off the main thread on Dispatchers.IO. The returned
                            // Job is kept in createJob.
                            activity.createJob = CoroutineScope(Dispatchers.IO).launch {
                                activity.createBill(bill)
                            }
                                    } else {
                            BannerAds.showToast("网络连接失败")
                        }
                        return@showAd

                    }else {
                        if (AppUtils.isNetworkConnected()) {
                            activity.showProgressDialog(R.string.please_wait)
                            val bill = BillBean()
                            bill.billAmount = BigDecimal(billAmountStr.toString())
                            bill.billDate = activity.billDate
                            bill.billName = activity.category
                            bill.billType = activity.billKind
                            bill.remarks = activity.findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                            // Only the edit payload carries an id, taken from the activity's
                            // billId.
                            bill.id = activity.billId
                            activity.editJob = CoroutineScope(Dispatchers.IO).launch {
                                activity.editBill(bill)
                            }
                        } else {
                            BannerAds.showToast("网络连接失败")
                        }
                        return@showAd

                    }
                } else {
                    // Reached for rejected amounts such as zero, negative or empty input.
                    AppUtils.showToast("输入金额必须大于0~")
                }
            }
        }

    }
}
