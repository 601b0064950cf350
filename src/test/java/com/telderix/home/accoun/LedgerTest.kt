/*
 * Drives the ledger screens end to end against the fake server that ServerRule supplies. A test
 * signs in through the SMS login screen, opens the statistics screen, and then adds, edits and
 * deletes bills through the real add, detail and keypad screens. Every screen that another screen
 * starts is built by hand from its recorded intent with next, and its result is carried back with
 * returnResult, so each hop needs both calls in that order. Most checks read the ledger's
 * displayList, where each day's header row comes before that day's bills, and the statistics
 * adapter's data.
 */
package com.telderix.home.accoun

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ledger.model.BillStatistics
import com.model.bean.BillBean
import com.telderix.home.model.LoginActivity
import com.xy.callshow.streamer.R
import com.yanzhenjie.recyclerview.SwipeMenuLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.ServerRule
import testing.waitFor
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LedgerTest {
    @get:Rule
    val server = ServerRule()

    /**
     * Runs every task posted to the main looper, so work that a click handler posts is done before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Signs in with a fixed number. The code is read from the fake server once the server has
     * recorded one, and the agreement box is ticked before the login button is pressed. The helper
     * returns once the login screen is finishing.
     */
    private fun signIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        login.click(R.id.tv_get_sms)
        waitFor { server.server.smsCode("13812345678") != null }
        login.findViewById<EditText>(R.id.et_sms).setText(server.server.smsCode("13812345678"))
        login.click(R.id.iv_select_agree)
        login.click(R.id.tv_btn)
        waitFor { login.isFinishing }
    }

    private fun openLedger(): BillStatisticsActivity {
        val ledger = Robolectric.buildActivity(BillStatisticsActivity::class.java).setup().get()
        // The screen asks for its month's statistics when it is created. Waiting for that request
        // keeps later list counts from racing the first load.
        waitFor { server.server.calls().count { it == "/app/bill/statistics" } > 0 }
        waitFor { true }
        return ledger
    }

    /** Follows the screen's last started activity, as the system would start it. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        // nextStartedActivity takes the intent off the shadow's queue, so each started screen can
        // be followed only once.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Hands [child]'s result back to [parent], as the system does when [child] finishes. */
    private fun returnResult(parent: Activity, child: Activity) {
        val shadow = shadowOf(child)
        // Robolectric matches the child's intent against the parent's recorded requests to find
        // the request code that it delivers.
        shadowOf(parent).receiveResult(child.intent, shadow.resultCode, shadow.resultIntent)
        waitFor { true }
    }

    private fun AddBillActivity.keys(vararg ids: Int) = ids.forEach { click(it) }

    /** Adds a bill from the ledger's add button and returns the saved bean. */
    private fun addBill(ledger: BillStatisticsActivity, category: Int, vararg keys: Int, day: Int? = null): BillBean {
        // The count is taken before adding, so the last wait can tell when the list holds exactly
        // one more bill row. Header rows are left out because a bill on a new day also adds a
        // header.
        val bills = ledger.displayList.count { !it.isHeader }
        ledger.click(R.id.tv_add)
        val add = next<AddBillActivity>(ledger)
        // Salary and finance sit on the income tab, so that tab is opened first. Every other
        // category is picked on the tab the screen opens with.
        if (category in listOf(R.id.rb_salary, R.id.rb_finance)) add.click(R.id.ll_income)
        add.click(category)
        add.keys(*keys)
        if (day != null) {
            add.click(R.id.tv_time)
            // The date picker's NumberPickers carry no ids the test uses. So the activity window's
            // whole view tree is walked, the third picker is set to the given day, and the 确定
            // button confirms it.
            val views = mutableListOf<View>()
            fun collect(v: View) {
                views.add(v)
                if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
            }
            collect(add.window.decorView)
            views.filterIsInstance<NumberPicker>()[2].value = day
            views.single { it is android.widget.Button && it.text == "确定" }.performClick()
            idle()
        }
        add.click(R.id.tv_finish)
        waitFor { add.isFinishing }
        // The add screen finishes with result code 100 after a save, and the saved bean comes back
        // under singleBillBean.
        assertEquals(100, shadowOf(add).resultCode)
        returnResult(ledger, add)
        waitFor { ledger.displayList.count { !it.isHeader } == bills + 1 }
        return shadowOf(add).resultIntent.getSerializableExtra("singleBillBean") as BillBean
    }

    private fun statistics(ledger: BillStatisticsActivity): List<BillStatistics.TypeStatisticsList> {
        val list = ledger.findViewById<RecyclerView>(R.id.rv_statistics)
        @Suppress("UNCHECKED_CAST")
        return (list.adapter as app.bill.BillStatisticsAdapter).data
    }

    /** The bill list's row at [position], laid out as on a phone screen. */
    private fun row(ledger: BillStatisticsActivity, position: Int): View {
        val list = ledger.findViewById<RecyclerView>(R.id.rv_bill)
        // Measuring and laying the list out at 480 by 800 pixels creates its view holders. A
        // position outside the rows that fit has no holder and fails the !!.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun today() = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    @Test
    fun billsAreListedUnderTheirDaysWithTheMonthsStatistics() {
        signIn()
        val ledger = openLedger()
        // The second bill goes on another day of this month, so the two headers always differ.
        // That day is 1, or 2 when today is the 1st.
        val other = if (today() == 1) 2 else 1
        // Keys 1, 2, plus and 3 build 12 + 3. The first finish evaluates it to 15, and addBill's
        // own finish saves it as 15.00.
        val dinner = addBill(ledger, R.id.rb_dining, R.id.tv_1, R.id.tv_2, R.id.tv_plus, R.id.tv_3, R.id.tv_finish)
        assertEquals("15.00", dinner.billAmount.toString())
        addBill(ledger, R.id.rb_salary, R.id.tv_5, R.id.tv_0, day = other)
        val rows = ledger.displayList
        // Two day headers, each followed by one bill row.
        assertEquals(4, rows.size)
        val days = rows.filter { it.isHeader }.map { it.dailyBillDetail!! }
        // Headers run newest day first, and the last two characters of billDate are the day of the
        // month.
        assertEquals(listOf(today(), other).sortedDescending(), days.map { it.billDate.takeLast(2).toInt() })
        val dinnerDay = days.first { it.billDate.takeLast(2).toInt() == today() }
        assertEquals("15.00", dinnerDay.expendAmount.toString())
        assertEquals("50", days.first { it != dinnerDay }.incomeAmount.toString())
        // The month's spending is all dining, so dining is the only expense entry and holds the
        // whole share.
        assertEquals("餐饮 15.00 100.00%", statistics(ledger).single().let { "${it.billName} ${it.totalAmount} ${it.percentage}" })
        ledger.click(R.id.tv_statistics_income)
        waitFor { statistics(ledger).singleOrNull()?.billName == "工资" }
        assertEquals("收入合计 50", ledger.text(R.id.tv_statistics_total))
        // the month picker: last month holds no bills
        ledger.click(R.id.tv_month)
        val picker = ShadowDialog.getLatestDialog()
        val month = picker.findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.month)
        val year = picker.findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.year)
        // Stepping back from January also steps the year back, so this check works in any month.
        if (month.value == 1) year.value = year.value - 1
        month.value = if (month.value == 1) 12 else month.value - 1
        picker.findViewById<View>(R.id.tv_one_confirm).performClick()
        waitFor { ledger.displayList.isEmpty() }
        // The label shows the year and a zero-padded month, so month 2 reads 02.
        assertEquals(String.format("%d年%02d月", year.value, month.value), ledger.text(R.id.tv_month))
    }

    @Test
    fun aBillIsEditedAndDeletedFromItsDetail() {
        signIn()
        val ledger = openLedger()
        addBill(ledger, R.id.rb_snack, R.id.tv_8)
        // Position 0 is the day header, so the bill is at position 1. The click goes to its
        // ll_item child.
        row(ledger, 1).findViewById<View>(R.id.ll_item).performClick()
        val detail = next<BillDetailActivity>(ledger)
        assertEquals("零食 8", detail.text(R.id.tv_bill_name) + " " + detail.text(R.id.tv_amount))
        detail.click(R.id.tv_editor)
        val edit = next<AddBillActivity>(detail)
        // an operator first keeps the amount shown: 8 + 4
        edit.keys(R.id.tv_plus, R.id.tv_4, R.id.tv_finish, R.id.tv_finish)
        waitFor { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        returnResult(detail, edit)
        // The detail shows the new amount only after the editor's result has been passed back.
        assertEquals("12.00", detail.text(R.id.tv_amount))
        // Back to the list: it asks the server again and shows the new amount and day total
        detail.click(R.id.iv_back)
        returnResult(ledger, detail)
        // Expense rows show the amount with a minus sign and two decimals.
        waitFor { row(ledger, 1).findViewById<TextView>(R.id.tv_bill_amount).text.toString() == "-12.00" }
        assertEquals("支出 12.00", row(ledger, 0).findViewById<TextView>(R.id.tv_day_expend).text.toString())
        row(ledger, 1).findViewById<View>(R.id.ll_item).performClick()
        val again = next<BillDetailActivity>(ledger)
        // delete first keeps the rest of the amount: 12.00 → 12.0 → 12.05
        again.click(R.id.tv_editor)
        val second = next<AddBillActivity>(again)
        // rl_clear removes the last character of 12.00 before 5 is typed.
        second.keys(R.id.rl_clear, R.id.tv_5, R.id.tv_finish)
        waitFor { second.isFinishing }
        returnResult(again, second)
        assertEquals("12.05", again.text(R.id.tv_amount))
        again.click(R.id.tv_delete)
        // The delete goes ahead only after tv_sure is tapped in the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitFor { again.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        returnResult(ledger, again)
        waitFor { ledger.displayList.isEmpty() }
    }

    @Test
    fun aSwipedDayHeaderDeletesTheWholeDay() {
        signIn()
        val ledger = openLedger()
        addBill(ledger, R.id.rb_fruit, R.id.tv_3)
        addBill(ledger, R.id.rb_book, R.id.tv_9)
        // Both bills fall on today, so the list holds one header and two bill rows.
        assertEquals(3, ledger.displayList.size)
        // A day header row is a SwipeMenuLayout. Its delete item is found by the 删除 text, and the
        // click goes to that text's parent.
        val row = row(ledger, 0) as SwipeMenuLayout
        row.smoothOpenRightMenu()
        fun find(v: View): View? = if (v is TextView && v.text == "删除") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        (find(row)!!.parent as View).performClick()
        // Deleting the header removes every bill of that day, so the list ends up empty.
        waitFor { ledger.displayList.isEmpty() }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theKeypadAndTheSaveRules() {
        // This screen is used on its own, without signing in. The last check finds no server
        // calls, so every rule here is checked on the device.
        val add = Robolectric.buildActivity(AddBillActivity::class.java).setup().get()
        // A zero amount is refused before the missing category is.
        add.click(R.id.tv_finish)
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        add.keys(R.id.tv_5, R.id.tv_finish)
        assertEquals("请选择记账类别", ShadowToast.getTextOfLatestToast())
        // deleting the operator puts 完成 back, and the amount stays
        add.keys(R.id.tv_plus, R.id.rl_clear)
        assertEquals("完成", add.text(R.id.tv_finish))
        // a category picked and the expense tab tapped again: the choice is cleared on screen too
        add.click(R.id.rb_dining)
        add.click(R.id.ll_expend)
        assertFalse(add.findViewById<RadioButton>(R.id.rb_dining).isChecked)
        // Tapping the expense tab also resets the shown amount to 0.
        assertEquals("0", add.text(R.id.tv_amount))
        assertTrue(server.server.calls().isEmpty())
    }

    @Test
    fun aSignedOutUserIsSentToLogin() {
        // Without signIn, the statistics request is answered as signed out. The screen then starts
        // LoginActivity and shows a toast. peek waits without using up the queued intent.
        val ledger = openLedger()
        waitFor { shadowOf(ledger).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(ledger).nextStartedActivity.component!!.className)
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
    }
}
