/*
 * Drives the monthly ledger screen. initData wires the swipe bill list and the statistics list,
 * then loads both for the current month; picking a month, switching tabs and returning from the
 * add or detail screens reload them. Both requests read the shared month and billType when their
 * coroutine runs, and each cancels its own earlier job before launching a new one.
 */
package com.telderix.home.accoun

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.BillStatisticsAdapter
import app.bill.BillMonthDialog
import app.net.api.ApiProvider
import app.settings.actions.BannerAds
import app.ui.fragment.bill.BillAdapter
import app.util.view.ViewUtils
import com.bill.data.BillItem
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The ledger's home for one month: the month's bills by day (swipe a row to delete it, or a day
 * header to delete the day), the month's totals per category of expense or income, the month
 * picker and the add button.
 */
class BillStatisticsActivity : BaseActivity() {
    /** The rows of the bill list: each day's header followed by its bills. */
    val displayList = mutableListOf<BillItem>()
    /**
     * The adapter holds displayList itself, so requestBills edits that list in place and then
     * notifies the adapter rather than handing over a new list.
     */
    private val billAdapter = BillAdapter(displayList)
    private val statisticsAdapter = BillStatisticsAdapter("")
    /**
     * Month key in yyyy-MM form, sent to both requests and turned into the header by showMonth; it
     * starts at the device's current month.
     */
    private var month = SimpleDateFormat("yyyy-MM").format(Date())
    /**
     * Kind of totals requested: 2 is expense and 1 is income, matching the tab listeners and the
     * label prefix; it starts on expense.
     */
    private var billType = 2
    /** The loads under way: a newer load of the same list replaces an older one. */
    private var billsJob: Job? = null
    private var statisticsJob: Job? = null

    override fun getLayoutId(): Int = R.layout.activity_bill_statistics

    override fun initData(savedInstanceState: Bundle?) {
        ViewUtils.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "记账"
        val bills = findViewById<SwipeRecyclerView>(R.id.rv_bill)
        bills.layoutManager = LinearLayoutManager(this)
        // Every row, day header or bill, gets the same single delete item 72dp wide: at a density
        // of 3.0 that is 216 px.
        bills.setSwipeMenuCreator { _, rightMenu, _ ->
            rightMenu.addMenuItem(
                SwipeMenuItem(this).setText("删除").setTextColor(Color.WHITE)
                    .setBackgroundColor(getColor(R.color.delete_red))
                    .setWidth((72 * resources.displayMetrics.density).toInt())
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        bills.setOnItemMenuClickListener(SwipeDeleteListener(this))
        bills.adapter = billAdapter
        val statistics = findViewById<RecyclerView>(R.id.rv_statistics)
        statistics.layoutManager = LinearLayoutManager(this)
        statistics.adapter = statisticsAdapter
        showMonth()
        requestBills()
        requestStatistics()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_month).setOnClickListener {
            BillMonthDialog(this, true, false).apply {
                // The picked month is zero-padded to match the yyyy-MM form of the initial value,
                // so a month of 7 becomes "07".
                callback = BillMonthDialog.OnPickedListener { year, month, _ ->
                    this@BillStatisticsActivity.month = String.format("%d-%02d", year, month)
                    showMonth()
                    requestBills()
                    requestStatistics()
                }
            }.show()
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            startActivityForResult(Intent(this, AddBillActivity::class.java), REQUEST_CODE_BILL)
        }
        findViewById<TextView>(R.id.tv_statistics_expend).setOnClickListener {
            // A tab switch reloads only the totals, since the bill list does not depend on
            // billType.
            billType = 2
            requestStatistics()
        }
        findViewById<TextView>(R.id.tv_statistics_income).setOnClickListener {
            billType = 1
            requestStatistics()
        }
        // Day header rows have no userAccountBook, so clicks on them do nothing; bill rows open
        // the detail screen with the bill's fields and the current month.
        billAdapter.setOnItemChildClickListener { _, _, position ->
            val bill = displayList[position].userAccountBook ?: return@setOnItemChildClickListener
            val intent = Intent(this, BillDetailActivity::class.java)
            intent.putExtra("billId", bill.id)
            intent.putExtra("dailyBillId", bill.dailyBillId)
            intent.putExtra("billTypeName", bill.billTypeName)
            intent.putExtra("billName", bill.billName)
            intent.putExtra("billAmount", bill.billAmount.toString())
            intent.putExtra("billDate", bill.billDate)
            intent.putExtra("remarks", bill.remarks)
            intent.putExtra("chooseMonth", month)
            startActivityForResult(intent, REQUEST_CODE_DETAIL)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The editor answers 100 when a bill was added; the detail screen answers 100 only on a delete
        // and nothing after an edit, so coming back from a bill's detail always reloads.
        if (requestCode == REQUEST_CODE_DETAIL || requestCode == REQUEST_CODE_BILL && resultCode == REQUEST_CODE_BILL) {
            // && binds tighter than ||, so a detail request gets here on any result code, while an
            // add request gets here only when its result code is also 100.
            requestBills()
            requestStatistics()
        }
    }

    private fun showMonth() {
        // Replaces the dash with the year character and appends the month character, so the month
        // keeps its leading zero in the header.
        findViewById<TextView>(R.id.tv_month).text = month.replace("-", "年") + "月"
    }

    /** Loads the month's days and their bills into [displayList]. */
    fun requestBills() {
        billsJob?.cancel()
        billsJob = lifecycleScope.launch {
            try {
                val res = ApiProvider(2).getService().dailyBills(month)
                dismissProgressDialog()
                if (res.code == 200) {
                    // Rows are cleared only on success, so a failed load leaves the previous rows
                    // on screen.
                    displayList.clear()
                    // A day with two bills adds three rows, its header and then both bills, so
                    // adapter positions index displayList directly.
                    res.data?.forEach { day ->
                        displayList.add(BillItem(dailyBillDetail = day))
                        day.userAccountBooks.forEach { displayList.add(BillItem(userAccountBook = it)) }
                    }
                    billAdapter.notifyDataSetChanged()
                } else if (BannerAds.checkResponse(res.code, res.message)) {
                    // Reached when checkResponse returns true: the user is sent to login instead
                    // of seeing a toast.
                    BannerAds.navigateToLogin(this@BillStatisticsActivity)
                } else {
                    BannerAds.showToast(res.message)
                }
            } catch (e: Exception) {
                dismissProgressDialog()
                BannerAds.showToast(e.toString())
            }
        }
    }

    /** Loads the month's totals per category of the chosen kind (expense or income). */
    fun requestStatistics() {
        statisticsJob?.cancel()
        statisticsJob = lifecycleScope.launch {
            try {
                val res = ApiProvider(2).getService().billStatistics(month, billType)
                // Both a 200 code and non-null data are required before the label and the
                // categories change; otherwise the previous totals stay.
                if (res.code == 200 && res.data != null) {
                    findViewById<TextView>(R.id.tv_statistics_total).text =
                        (if (billType == 2) "支出合计 " else "收入合计 ") + res.data!!.totalAmount
                    statisticsAdapter.setList(res.data!!.typeStatisticsList)
                } else if (!BannerAds.checkResponse(res.code, res.message)) {
                    // Shown only when checkResponse returns false; unlike requestBills, a true
                    // result here neither shows a toast nor opens login.
                    BannerAds.showToast(res.message)
                }
            } catch (e: Exception) {
                BannerAds.showToast(e.toString())
            }
        }
    }

    companion object {
        /**
         * Also used in onActivityResult as the result code expected from the editor.
         */
        const val REQUEST_CODE_BILL = 100
        const val REQUEST_CODE_DETAIL = 101
    }
}
