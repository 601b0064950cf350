/*
 * Collects one income or expense bill through a category grid, a date picker, a remarks field and
 * an on-screen keypad, either blank or prefilled for editing when the intent carries isAppend 2.
 * initData sets the default tab and date and, in edit mode, restores the stored values and checks
 * the matching category button; initListener then wires every control. The keypad treats the
 * tv_amount text as the only record of the amount: appendDigit, appendDecimalPoint and
 * calculateResult reparse that string on each press. Fields such as billKind, category, checkedId
 * and billDate carry the current selections between the handlers.
 */
package com.telderix.home.accoun

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.settings.actions.BannerAds as AdHelper
import com.quanenia.ikkkle.accoun.ucidkfk.RadioGridLayout
import com.quanenia.ikkkle.accoun.ucidkfk.RemarkEditText
import com.quanenia.ikkkle.base.BaseActivity
import app.common.utils.ClickHelper
import app.ui.fragment.bill.DatePickerListener
import app.util.view.ViewUtils
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.TimePickerView
import com.umeng.analytics.MobclickAgent
import com.xy.callshow.streamer.R
import kotlinx.coroutines.Job
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

class AddBillActivity : BaseActivity() {
    /**
     * Pixel height of the display, filled in initData; half of it is the scroll offset used for
     * categories in the middle rows of the expense grid, e.g. 1920 px scrolls to y = 960.
     */
    var screenHeight = 0
    /**
     * onDestroy cancels this job when it is non-null.
     */
    var editJob: Job? = null
    /**
     * Date as a "yyyy-MM-dd" string. It starts as today, is replaced by the billDate extra in edit
     * mode, and is set back to today whenever a tab click resets the form.
     */
    var billDate: String? = null

    //账单id（已经录入的账单）
    var billId: Long = 0

    //收支类型（1：收入，2：支出）
    var billKind: Int = 2
    /**
     * Label of the chosen category, taken from the checked radio button's id. It becomes "" after
     * a tab reset or for an id that no mapping matches, and in edit mode it holds the billName
     * extra as given, possibly null.
     */
    var category: String? = null
    /**
     * onDestroy cancels this job when it is non-null, just like editJob.
     */
    var createJob: Job? = null
    /**
     * Id of the radio button last checked in either grid, or -1 when none is checked. The tab
     * handlers use it to find and uncheck that button.
     */
    var checkedId = -1

    //是否追加
    var isAppend: Int = 1
    /**
     * True until the first keypad press in edit mode. That press then replaces the prefilled
     * amount instead of extending it; the operator and delete keys clear the flag without
     * replacing anything.
     */
    var freshInput: Boolean = true
    override fun getLayoutId(): Int {
        return R.layout.activity_add_bill
    }

    /**
     * Cancels both jobs after the base teardown, so no coroutine started through them outlives the
     * screen; each null check skips a job that was never set.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (createJob != null) {
            createJob!!.cancel()
        }
        if (editJob != null) {
            editJob!!.cancel()
        }
    }

    /**
     * Runs the default expense-tab setup first, then overwrites it from the intent extras when
     * isAppend is 2. The expense grid stays visible until an income bill is recognised.
     */
    override fun initData(bundle: Bundle?) {
        val layoutAppend = findViewById<RelativeLayout>(R.id.rl_title)
        ViewUtils.setupTopBar(this@AddBillActivity, layoutAppend)
        // 清除 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        // 屏幕高度
        val dm = DisplayMetrics()
        // Reads the display height once here, so screenHeight / 2 stays fixed even if the window
        // size changes later.
        windowManager.defaultDisplay.getMetrics(dm)
        screenHeight = dm.heightPixels

        findViewById<ImageView>(R.id.view_expend).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.view_income).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
        findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
        findViewById<RadioGridLayout>(R.id.mrg_expend).visibility = View.VISIBLE
        findViewById<RadioGridLayout>(R.id.mrg_income).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE
        // One format, "yyyy-MM-dd", serves both the visible date text and billDate, so the two
        // start out equal.
        val today = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_time).text = format.format(today.time)
        billDate = format.format(today.time)
        // Values other than 2 keep the blank-entry behaviour, and so does a missing extra, which
        // defaults to 1; only 2 triggers the prefill below and the edit-mode branches in the tab
        // and keypad handlers.
        isAppend = intent.getIntExtra("isAppend", 1)
        billId = intent.getLongExtra("billId", 0L)
        intent.getLongExtra("billDateId", 0L)
        // The amount, date and remarks are copied into the views exactly as the intent supplies
        // them, so the amount keeps whatever text the caller formatted, e.g. "15.50".
        if (isAppend == 2) {
            intent.getStringExtra("chooseMonth")
            category = intent.getStringExtra("billName")
            val billAmount = intent.getStringExtra("billAmount")
            findViewById<TextView>(R.id.tv_amount).text = billAmount
            billDate = intent.getStringExtra("billDate")
            findViewById<TextView>(R.id.tv_time).text = billDate
            val remarks = intent.getStringExtra("remarks")
            findViewById<RemarkEditText>(R.id.et_remarks).setText(remarks)
            val billTypeName: String? = intent.getStringExtra("billTypeName")
            intent.getLongExtra("dailyBillId", 0L)
            // Only the exact text "支出" selects the expense kind, 2; any other value, null
            // included, falls to the income branch and sets billKind to 1. The tab for the other
            // kind is hidden, so its kind cannot be switched while editing.
            if (billTypeName.equals("支出")) {
                billKind = 2
                findViewById<LinearLayout>(R.id.ll_income).visibility = View.GONE
                findViewById<ImageView>(R.id.view_expend).visibility = View.GONE
                findViewById<ImageView>(R.id.view_income).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
                findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
                findViewById<RadioGridLayout>(R.id.mrg_expend).visibility = View.VISIBLE
                findViewById<RadioGridLayout>(R.id.mrg_income).visibility = View.GONE
                // rb_dining is the fallback: a category name that matches no case below still
                // leaves a checked button.
                var rbId = R.id.rb_dining
                // Besides picking the button, each case scrolls the grid so that the button is on
                // screen. Some scroll to the bottom, some to half the screen height after a 300 ms
                // delay, and the rest leave the scroll position as it is.
                when (category) {
                    "亲友" -> {
                        rbId = R.id.rb_relatives
                        scrollToBottom()
                    }
                    "书籍" -> {
                        rbId = R.id.rb_book
                        scrollToBottom()
                    }
                    "住房" -> {
                        rbId = R.id.rb_housing
                    }
                    "交通" -> {
                        rbId = R.id.rb_traffic
                    }
                    "其他" -> {
                        rbId = R.id.rb_other
                        scrollToBottom()
                    }
                    "办公" -> {
                        rbId = R.id.rb_office
                        scrollToBottom()
                    }
                    "医疗" -> {
                        rbId = R.id.rb_medical
                        scrollToBottom()
                    }
                    "娱乐" -> {
                        rbId = R.id.rb_entertainment
                    }
                    "学习" -> {
                        rbId = R.id.rb_study
                        scrollToBottom()
                    }
                    "孩子" -> {
                        rbId = R.id.rb_child
                    }
                    "居家" -> {
                        rbId = R.id.rb_household
                    }
                    "宠物" -> {
                        rbId = R.id.rb_pet
                        scrollToBottom()
                    }
                    "快递" -> {
                        rbId = R.id.rb_express
                        scrollToBottom()
                    }
                    "捐赠" -> {
                        rbId = R.id.rb_donate
                        scrollToBottom()
                    }
                    "数码" -> {
                        rbId = R.id.rb_digital
                        // The 300 ms postDelayed runs the scroll after the current initialisation
                        // has finished; with a 2400 px screen it scrolls to y = 1200.
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        }, 300L)
                    }
                    "日用" -> {
                        rbId = R.id.rb_daily
                    }
                    "旅行" -> {
                        rbId = R.id.rb_travel
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        }, 300L)
                    }
                    "服饰" -> {
                        rbId = R.id.rb_clothing
                    }
                    "水果" -> {
                        rbId = R.id.rb_fruit
                    }
                    "汽车" -> {
                        rbId = R.id.rb_car
                        scrollToBottom()
                    }
                    "烟酒" -> {
                        rbId = R.id.rb_tobacco_wine
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        }, 300L)
                    }
                    "社交" -> {
                        rbId = R.id.rb_social
                        findViewById<ScrollView>(R.id.scroll).postDelayed({
                            findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                        }, 300L)
                    }
                    "礼物" -> {
                        rbId = R.id.rb_gift
                        scrollToBottom()
                    }
                    "礼金" -> {
                        rbId = R.id.rb_gift_money
                        scrollToBottom()
                    }
                    "维修" -> {
                        rbId = R.id.rb_repair
                        scrollToBottom()
                    }
                    "美容" -> {
                        rbId = R.id.rb_beauty
                    }
                    "蔬菜" -> {
                        rbId = R.id.rb_vegetable
                    }
                    "购物" -> {
                        rbId = R.id.rb_shopping
                    }
                    "运动" -> {
                        rbId = R.id.rb_sport
                    }
                    "通讯" -> {
                        rbId = R.id.rb_communication
                    }
                    "长辈" -> {
                        rbId = R.id.rb_elder
                    }
                    "零食" -> {
                        rbId = R.id.rb_snack
                    }
                    "餐饮" -> {
                        rbId = R.id.rb_dining
                    }
                }
                // The button is checked, checkedId is recorded, and the grid's mCheckedId is set
                // directly, so all three agree on the same id.
                val rb = findViewById<RadioButton>(rbId)
                rb.isChecked = true
                checkedId = rbId
                findViewById<RadioGridLayout>(R.id.mrg_expend).mCheckedId = rbId
            } else {
                billKind = 1
                findViewById<LinearLayout>(R.id.ll_expend).visibility = View.GONE
                findViewById<ImageView>(R.id.view_expend).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.view_income).visibility = View.GONE
                findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT
                findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT_BOLD
                findViewById<RadioGridLayout>(R.id.mrg_expend).visibility = View.GONE
                findViewById<RadioGridLayout>(R.id.mrg_income).visibility = View.VISIBLE
                // rb_salary is the fallback for an income category that matches none of the five
                // names.
                var rbId = R.id.rb_salary
                when (category) {
                    "其他" -> {
                        rbId = R.id.rb_income_other
                    }
                    "兼职" -> {
                        rbId = R.id.rb_part_time
                    }
                    "工资" -> {
                        rbId = R.id.rb_salary
                    }
                    "理财" -> {
                        rbId = R.id.rb_finance
                    }
                    "礼金" -> {
                        rbId = R.id.rb_income_gift_money
                    }
                }
                val rb = findViewById<RadioButton>(rbId)
                rb.isChecked = true
                checkedId = rbId
                findViewById<RadioGridLayout>(R.id.mrg_income).mCheckedId = rbId
            }
            // In edit mode the extra-info panel opens at once, because amount, date and remarks
            // are already filled in.
            findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
        }
    }

    /**
     * Sets up the back button, the two tabs, both category grids, the date field, the digit, dot
     * and operator keys, finish and delete. Each handler reads and writes the shared fields and
     * the tv_amount text directly.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //点击支出项
        findViewById<LinearLayout>(R.id.ll_expend).setOnClickListener {
            // Records a Umeng analytics event named "expend", then calls AdHelper.showAd with an
            // empty callback before the tab switches.
            MobclickAgent.onEvent(this@AddBillActivity, "expend")
            AdHelper.showAd(this) {}
            // Outside edit mode, switching tabs starts the bill over: kind, category, remarks,
            // amount ("0") and date (today) are reset, and the info panel closes. In edit mode
            // only the visual state below changes.
            if (isAppend != 2) {
                billKind = 2
                // When a button was checked, it is unchecked by id, and both grids' mCheckedId are
                // set to -1 so neither grid still holds a selection from the other tab.
                if (checkedId != -1) {
                    val rb = findViewById<RadioButton>(checkedId)
                    rb.isChecked = false
                    findViewById<RadioGridLayout>(R.id.mrg_income).mCheckedId = -1
                    findViewById<RadioGridLayout>(R.id.mrg_expend).mCheckedId = -1
                }
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE
                category = ""
                findViewById<RemarkEditText>(R.id.et_remarks).setText("")
                findViewById<TextView>(R.id.tv_amount).text = "0"
                val today = Calendar.getInstance()
                val format = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_time).text = format.format(today.time)
                billDate = format.format(today.time)
            }
            // The tab styling runs in both modes: the underline, bold face and main colour move to
            // the expense label, and the expense grid replaces the income grid.
            findViewById<ImageView>(R.id.view_expend).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.view_income).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_expend).setTextColor(getColor(R.color.main_color))
            findViewById<TextView>(R.id.tv_income).setTextColor(getColor(R.color.text_color_gray))
            findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
            findViewById<RadioGridLayout>(R.id.mrg_expend).visibility = View.VISIBLE
            findViewById<RadioGridLayout>(R.id.mrg_income).visibility = View.GONE
        }

        //点击收入项
        findViewById<LinearLayout>(R.id.ll_income).setOnClickListener {
            // Mirror of the expense tab handler, except that it records "income" and sets billKind
            // to 1.
            MobclickAgent.onEvent(this@AddBillActivity, "income")
            AdHelper.showAd(this) {}
            // The same reset as on the expense tab; the only difference is that the info panel is
            // hidden last rather than before the fields are cleared.
            if (isAppend != 2) {
                billKind = 1
                if (checkedId != -1) {
                    val rb = findViewById<RadioButton>(checkedId)
                    rb.isChecked = false
                    findViewById<RadioGridLayout>(R.id.mrg_income).mCheckedId = -1
                    findViewById<RadioGridLayout>(R.id.mrg_expend).mCheckedId = -1
                }
                category = ""
                findViewById<RemarkEditText>(R.id.et_remarks).setText("")
                findViewById<TextView>(R.id.tv_amount).text = "0"
                val today = Calendar.getInstance()
                val format = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_time).text = format.format(today.time)
                billDate = format.format(today.time)
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE
            }
            // The income label takes the underline, bold face and main colour, and the income grid
            // replaces the expense grid.
            findViewById<ImageView>(R.id.view_expend).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.view_income).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_expend).setTextColor(getColor(R.color.text_color_gray))
            findViewById<TextView>(R.id.tv_income).setTextColor(getColor(R.color.main_color))
            findViewById<RadioGridLayout>(R.id.mrg_expend).visibility = View.GONE
            findViewById<RadioGridLayout>(R.id.mrg_income).visibility = View.VISIBLE
        }

        //选择支出项
        findViewById<RadioGridLayout>(R.id.mrg_expend).setOnCheckedChangeListener(object :
            RadioGridLayout.OnCheckedIdChangedListener {
            // Any checked expense button makes the bill an expense (billKind 2), whatever tab was
            // active before, and remembers the button in checkedId for a later tab reset.
            override fun onCheckedIdChanged(radioGroup: RadioGridLayout, buttonId: Int) {
                MobclickAgent.onEvent(this@AddBillActivity, "expendType")
                checkedId = buttonId
                billKind = 2
                // Maps each button id to its category label. Bottom-row items also post a scroll
                // to the bottom; some middle items scroll at once to half the screen height, e.g.
                // y = 960 on a 1920 px screen. An id not listed gives an empty category.
                when (buttonId) {
                    R.id.rb_office -> {
                        category = "办公"
                        scrollToBottom()
                    }
                    R.id.rb_pet -> {
                        category = "宠物"
                        scrollToBottom()
                    }
                    R.id.rb_dining -> {
                        category = "餐饮"
                    }
                    R.id.rb_gift_money -> {
                        category = "礼金"
                        scrollToBottom()
                    }
                    R.id.rb_other -> {
                        category = "其他"
                        scrollToBottom()
                    }
                    R.id.rb_clothing -> {
                        category = "服饰"
                    }
                    R.id.rb_shopping -> {
                        category = "购物"
                    }
                    R.id.rb_child -> {
                        category = "孩子"
                    }
                    R.id.rb_household -> {
                        category = "居家"
                    }
                    R.id.rb_traffic -> {
                        category = "交通"
                    }
                    R.id.rb_donate -> {
                        category = "捐赠"
                        scrollToBottom()
                    }
                    R.id.rb_express -> {
                        category = "快递"
                        scrollToBottom()
                    }
                    R.id.rb_snack -> {
                        category = "零食"
                    }
                    R.id.rb_gift -> {
                        category = "礼物"
                        scrollToBottom()
                    }
                    R.id.rb_travel -> {
                        category = "旅行"
                        // This is an immediate scrollTo, unlike the posted scrollToBottom, because
                        // the grid is already laid out once a user has tapped it.
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_beauty -> {
                        category = "美容"
                    }
                    R.id.rb_car -> {
                        category = "汽车"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_relatives -> {
                        category = "亲友"
                        scrollToBottom()
                    }
                    R.id.rb_daily -> {
                        category = "日用"
                    }
                    R.id.rb_vegetable -> {
                        category = "蔬菜"
                    }
                    R.id.rb_fruit -> {
                        category = "水果"
                    }
                    R.id.rb_book -> {
                        category = "书籍"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_social -> {
                        category = "社交"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_digital -> {
                        category = "数码"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_communication -> {
                        category = "通讯"
                    }
                    R.id.rb_repair -> {
                        category = "维修"
                        scrollToBottom()
                    }
                    R.id.rb_study -> {
                        category = "学习"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_sport -> {
                        category = "运动"
                    }
                    R.id.rb_medical -> {
                        category = "医疗"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_tobacco_wine -> {
                        category = "烟酒"
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_entertainment -> {
                        category = "娱乐"
                    }
                    R.id.rb_elder -> {
                        category = "长辈"
                    }
                    R.id.rb_housing -> {
                        category = "住房"
                    }
                    else -> {
                        // An empty category string also results when the listener receives -1 or
                        // any id missing from the list above.
                        category = ""
                    }
                }
                // Choosing a category always opens the extra-info panel, even when it was already
                // open.
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility =
                    View.VISIBLE
            }
        })

        // Tapping the amount also opens the info panel, so the date and remarks can be reached
        // without choosing a category first.
        findViewById<TextView>(R.id.tv_amount).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
        }

        //选择收入项
        findViewById<RadioGridLayout>(R.id.mrg_income).setOnCheckedChangeListener(object :
            RadioGridLayout.OnCheckedIdChangedListener {
            // Same pattern as the expense grid: billKind becomes 1, checkedId is recorded, and the
            // id maps to one of five labels or to "".
            override fun onCheckedIdChanged(radioGroup: RadioGridLayout, buttonId: Int) {
                MobclickAgent.onEvent(this@AddBillActivity, "incomeType")
                checkedId = buttonId
                billKind = 1
                // No scrolling here, which leaves the scroll position where it was while the
                // income grid is shown.
                category = when (buttonId) {
                    R.id.rb_salary -> {
                        "工资"
                    }
                    R.id.rb_finance -> {
                        "理财"
                    }
                    R.id.rb_income_gift_money -> {
                        "礼金"
                    }
                    R.id.rb_income_other -> {
                        "其他"
                    }
                    R.id.rb_part_time -> {
                        "兼职"
                    }
                    else -> {
                        ""
                    }
                }
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility =
                    View.VISIBLE
            }
        })
        //选择时间
        ClickHelper.setClick(findViewById<TextView>(R.id.tv_time), object : ClickHelper.Callback {
            // Opens the date picker through the companion's showDatePicker with this activity as
            // host; the pick is handled by the DatePickerListener created there.
            override fun onClick() {
                showDatePicker(this@AddBillActivity)
            }
        })


        // In edit mode the first keypad press replaces the prefilled amount instead of extending
        // it; an operator or delete pressed first keeps it. freshInput is only ever cleared, so
        // every later press appends normally. Outside edit mode the field starts at "0", which
        // appendDigit treats as empty.
        findViewById<TextView>(R.id.tv_0).setOnClickListener {
            // Example in edit mode with "15.50" prefilled: pressing 3 first clears the text to ""
            // and then appendDigit gives "3", while a second press of 3 gives "33".
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("0")
                } else {
                    appendDigit("0")
                }
            } else {
                appendDigit("0")
            }
        }
        findViewById<TextView>(R.id.tv_1).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("1")
                } else {
                    appendDigit("1")
                }
            } else {
                appendDigit("1")
            }
        }

        findViewById<TextView>(R.id.tv_2).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("2")
                } else {
                    appendDigit("2")
                }
            } else {
                appendDigit("2")
            }
        }

        findViewById<TextView>(R.id.tv_3).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("3")
                } else {
                    appendDigit("3")
                }
            } else {
                appendDigit("3")
            }
        }

        findViewById<TextView>(R.id.tv_4).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("4")
                } else {
                    appendDigit("4")
                }
            } else {
                appendDigit("4")
            }
        }

        findViewById<TextView>(R.id.tv_5).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("5")
                } else {
                    appendDigit("5")
                }
            } else {
                appendDigit("5")
            }
        }

        findViewById<TextView>(R.id.tv_6).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("6")
                } else {
                    appendDigit("6")
                }
            } else {
                appendDigit("6")
            }
        }

        findViewById<TextView>(R.id.tv_7).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("7")
                } else {
                    appendDigit("7")
                }
            } else {
                appendDigit("7")
            }
        }

        findViewById<TextView>(R.id.tv_8).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("8")
                } else {
                    appendDigit("8")
                }
            } else {
                appendDigit("8")
            }
        }

        findViewById<TextView>(R.id.tv_9).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    appendDigit("9")
                } else {
                    appendDigit("9")
                }
            } else {
                appendDigit("9")
            }
        }

        // In edit mode a first dot resets the text to "0" rather than "", so appendDecimalPoint
        // takes its "0" case and produces "0.".
        findViewById<TextView>(R.id.tv_dot).setOnClickListener {
            if (isAppend == 2) {
                if (freshInput) {
                    freshInput = false
                    findViewById<TextView>(R.id.tv_amount).text = "0"
                    appendDecimalPoint()
                } else {
                    appendDecimalPoint()
                }
            } else {
                appendDecimalPoint()
            }
        }

        //加
        findViewById<TextView>(R.id.tv_plus).setOnClickListener {
            // Any operator press ends the fresh-input state, so a later digit extends the amount
            // rather than replacing it.
            freshInput = false
            var amount = findViewById<TextView>(R.id.tv_amount).text.toString()
            // An empty amount gets no operator; the keypad normally keeps at least "0" in the
            // field.
            if (TextUtils.isEmpty(amount)) {
                return@setOnClickListener
            }
            // The last character decides the action. A trailing "-" is swapped for "+", a trailing
            // "+" is left alone, and otherwise the current expression is evaluated first if it
            // holds an operator.
            val last = amount.substring(amount.length - 1, amount.length)
            if (last == "-") {
                val amountNew = amount.substring(0, amount.length - 1)
                findViewById<TextView>(R.id.tv_amount).text = amountNew + "+"
            } else if (last == "+") {
            } else {
                // A leading "-" is the sign of the first operand, not an operator, so it is
                // stripped before the test. For example, "-5" gets "+" appended directly as "-5+",
                // while "-5-3" is first evaluated to "-8.00".
                var firstChar = ""
                if (amount.isNotEmpty()) {
                    firstChar = amount.substring(0, 1)
                }
                if (firstChar == "-") {
                    val amountNew = amount.substring(1, amount.length)
                    if (amountNew.contains("-") || amountNew.contains("+")) {
                        calculateResult()
                    }
                } else {
                    if (amount.contains("-") || amount.contains("+")) {
                        calculateResult()
                    }
                }
                // Rereads the text because calculateResult may have rewritten it, e.g. "12+3"
                // becomes "15.00", and the "+" is then appended to give "15.00+".
                amount = findViewById<TextView>(R.id.tv_amount).text.toString()
                findViewById<TextView>(R.id.tv_amount).text = amount + "+"
            }
            // While an operator is pending, the finish key shows "=", and the delete key switches
            // it back once no operator remains.
            findViewById<TextView>(R.id.tv_finish).text = "="
        }
        //减
        findViewById<TextView>(R.id.tv_minus).setOnClickListener {
            // Same structure as the plus key with the roles swapped: a trailing "+" becomes "-"
            // and a trailing "-" is left alone.
            freshInput = false
            var amount = findViewById<TextView>(R.id.tv_amount).text.toString()
            if (TextUtils.isEmpty(amount)) {
                return@setOnClickListener
            }
            val last = amount.substring(amount.length - 1, amount.length)
            // "12-" stays "12-" on a second minus, so repeated presses never stack operators.
            if (last == "-") {
            } else if (last == "+") {
                val amountNew = amount.substring(0, amount.length - 1)
                findViewById<TextView>(R.id.tv_amount).text = amountNew + "-"
            } else {
                var firstChar = ""
                if (amount.isNotEmpty()) {
                    firstChar = amount.substring(0, 1)
                }
                // For example, "10+2.5" is evaluated to "12.50" and then becomes "12.50-", ready
                // for the second operand.
                if (firstChar == "-") {
                    val amountNew = amount.substring(1, amount.length)
                    if (amountNew.contains("-") || amountNew.contains("+")) {
                        calculateResult()
                    }
                } else {
                    if (amount.contains("-") || amount.contains("+")) {
                        calculateResult()
                    }
                }
                amount = findViewById<TextView>(R.id.tv_amount).text.toString()
                findViewById<TextView>(R.id.tv_amount).text = amount + "-"
            }
            findViewById<TextView>(R.id.tv_finish).text = "="
        }
        //完成
        findViewById<TextView>(R.id.tv_finish).setOnClickListener(SaveClickListener(this))

        //删除
        findViewById<RelativeLayout>(R.id.rl_clear).setOnClickListener {
            // Deleting also clears freshInput, so after a deletion in edit mode, digits append to
            // what is left instead of replacing it.
            freshInput = false
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_amount).text)) {
                return@setOnClickListener
            }
            val str = findViewById<TextView>(R.id.tv_amount).text.toString()
            val length = str.length
            // A lone "0" is the floor of the field: deleting from it leaves it unchanged.
            if (length == 1 && str == "0") {
                findViewById<TextView>(R.id.tv_amount).text = "0"
            } else {
                // 实现金额的逐位删除
                val newStr = str.substring(0, str.length - 1)
                // Removing the last remaining character, e.g. "7", leaves an empty string, which
                // is replaced by "0" so the field never goes blank.
                if (newStr.isEmpty()) {
                    findViewById<TextView>(R.id.tv_amount).text = "0"
                } else {
                    findViewById<TextView>(R.id.tv_amount).text = newStr
                }
            }

            // 删除后的金额不含运算符时，按钮显示完成
            val left = findViewById<TextView>(R.id.tv_amount).text.toString()
            // For example, deleting from "12+" gives "12", which has no operator, so the finish
            // key reads "完成" again.
            if (!left.contains("+") && !left.contains("-")) {
                findViewById<TextView>(R.id.tv_finish).text = "完成"
            }
            // Text longer than 19 characters drops to 15 sp so long expressions still fit; shorter
            // text returns to 18 sp. appendDigit applies the same rule.
            if (findViewById<TextView>(R.id.tv_amount).text.length > 19) {
                findViewById<TextView>(R.id.tv_amount).textSize = 15f
            } else {
                findViewById<TextView>(R.id.tv_amount).textSize = 18f
            }
        }
    }

    //加小数点
    fun appendDecimalPoint() {
        // Adds a point to the operand being typed, which is the text after the operator when there
        // is one. An operand that already contains a point is left unchanged.
        val amount = findViewById<TextView>(R.id.tv_amount).text.toString()
        var currentAmount = ""
        // "0" becomes "0." directly, because appending to it would otherwise go through the
        // branches below.
        if (amount == "0") {
            findViewById<TextView>(R.id.tv_amount).text = "0."
        } else {
            // 不包含小数点则加一个
            if (!amount.contains(".")) {
                // "+" is checked before "-", so "-5+3" is split on "+" and the operand is "3",
                // giving "-5+3.". A trailing operator leaves an empty operand, so "12+" becomes
                // "12+0.".
                if (amount.contains("+")) {
                    val arr = amount.split("+")
                    currentAmount = arr[arr.size - 1]
                    if (currentAmount.contains(".")) {
                    } else {
                        if (currentAmount == "") {
                            findViewById<TextView>(R.id.tv_amount).text = amount + "0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = "$amount."
                        }
                    }
                } else if (amount.contains("-")) {
                    // Splitting on "-" covers both a subtraction and a negative number, e.g. "-5"
                    // splits to ["", "5"] and becomes "-5.". For "12-" the last part is "", so a
                    // "0." is added.
                    val arr = amount.split("-")
                    currentAmount = arr[arr.size - 1]
                    if (currentAmount.contains(".")) {
                    } else {
                        if (currentAmount == "") {
                            findViewById<TextView>(R.id.tv_amount).text = amount + "0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = "$amount."
                        }
                    }
                } else {
                    // A plain integer such as "12" becomes "12.".
                    findViewById<TextView>(R.id.tv_amount).text = "$amount."
                }
            } else {
                // The text already has a point somewhere, so only the operand after the operator
                // is checked. For example, "1.5+2" becomes "1.5+2.", while "1.5+2.3" stays the
                // same.
                if (amount.contains("+")) {
                    val arr = amount.split("+")
                    currentAmount = arr[arr.size - 1]
                    // The empty-branch is what rejects a second point within one operand.
                    if (currentAmount.contains(".")) {
                    } else {
                        if (currentAmount == "") {
                            findViewById<TextView>(R.id.tv_amount).text = amount + "0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = "$amount."
                        }
                    }
                } else if (amount.contains("-")) {
                    val arr = amount.split("-")
                    currentAmount = arr[arr.size - 1]
                    if (currentAmount.contains(".")) {
                    } else {
                        if (currentAmount == "") {
                            findViewById<TextView>(R.id.tv_amount).text = amount + "0."
                        } else {
                            findViewById<TextView>(R.id.tv_amount).text = "$amount."
                        }
                    }
                }
            }
        }
    }

    //计算算式结果，保留两位小数
    fun calculateResult() {
        // Evaluates the single "+" or "-" expression in tv_amount and writes the result back with
        // two decimals, e.g. "12+3.5" gives "15.50".
        val amount = findViewById<TextView>(R.id.tv_amount).text.toString()
        var firstChar = ""
        if (amount.length > 0) {
            firstChar = amount.substring(0, 1)
        }
        var result: Double
        // A leading "-" is removed and given back to the first operand, so "-5+3" is computed as
        // -5 + 3 = -2 and shown as "-2.00".
        if (firstChar == "-") {
            val amountNew = amount.substring(1, amount.length)
            if (amountNew.contains("+")) {
                val arr = amountNew.split("+")
                var first = BigDecimal("-0.0")
                // An empty side of the split counts as zero, so "10+" becomes 10 + 0 = "10.00".
                first = if (arr[0] == "") BigDecimal("-0.0") else BigDecimal("-" + arr[0])
                var second = BigDecimal("0.0")
                second = if (arr[1] == "") BigDecimal("0.0") else BigDecimal(arr[1])
                result = first.add(second).toDouble()
            } else {
                // Without a "+", the result starts at 0.0 and is replaced only if a "-" is found
                // below; text with no operator therefore gives "0.00", which is why the operator
                // keys call this only when an operator is present.
                result = 0.0
            }
            // "-5-3" splits as ["5", "3"], so the result is -5 - 3 = -8, shown as "-8.00".
            if (amountNew.contains("-")) {
                val arr = amountNew.split("-")
                var first = BigDecimal("-0.0")
                first = if (arr[0] == "") BigDecimal("-0.0") else BigDecimal("-" + arr[0])
                var second = BigDecimal(0.0)
                second = if (arr[1] == "") BigDecimal(0.0) else BigDecimal(arr[1])
                result = first.subtract(second).toDouble()
            }
        } else {
            // The same parsing without a sign: "12-4.5" splits on "-" into 12 and 4.5, giving 7.5,
            // shown as "7.50".
            if (amount.contains("+")) {
                val arr = amount.split("+")
                var first = BigDecimal("0.0")
                first = if (arr[0] == "") BigDecimal("0.0") else BigDecimal(arr[0])
                var second = BigDecimal("0.0")
                second = if (arr[1] == "") BigDecimal("0.0") else BigDecimal(arr[1])
                result = first.add(second).toDouble()
            } else {
                result = 0.0
            }
            if (amount.contains("-")) {
                val arr = amount.split("-")
                var first = BigDecimal("0.0")
                first = if (arr[0] == "") BigDecimal("0.0") else BigDecimal(arr[0])
                var second = BigDecimal(0.0)
                second = if (arr[1] == "") BigDecimal(0.0) else BigDecimal(arr[1])
                result = first.subtract(second).toDouble()
            }
        }
        // The sum is computed in BigDecimal, converted to double, and wrapped again, then rounded
        // half-up to two places. For example, 0.1 + 0.2 gives the double 0.3, whose exact binary
        // value is slightly below 0.3, and it rounds to "0.30".
        val decimal = BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP)
        findViewById<TextView>(R.id.tv_amount).text = decimal.toString()
    }

    //加数字
    fun appendDigit(number: String) {
        // Adds one digit to the operand being typed, within two limits: fewer than 8 digits before
        // the point and at most 2 after it. A leading zero in an operand is replaced rather than
        // extended.
        var amount = findViewById<TextView>(R.id.tv_amount).text.toString()
        // A lone "0" counts as empty, so pressing 5 on a fresh field gives "5", not "05".
        if (amount == "0") {
            amount = ""
        }
        var firstChar = ""
        if (amount.length >= 1) {
            firstChar = amount.substring(0, 1)
        }
        // A leading "-" marks a negative first operand. The rest is handled without the sign and
        // the "-" is put back in front of every result, e.g. "-5+" plus 3 gives "-5+3".
        if (firstChar == "-") {
            val amountNew = amount.substring(1, amount.length)
            var currentAmount: String
            // After the operator, the second operand is the part that grows. For "-5+1.2" a 5
            // gives "-5+1.25", and a further digit is refused because two decimals are already
            // there.
            if (amountNew.contains("+")) {
                val arr = amountNew.split("+")
                currentAmount = arr[1]
                if (currentAmount.contains(".")) {
                    val pointParts = currentAmount.split(".")
                    if (pointParts[1].length < 2) { //只能有两位
                        findViewById<TextView>(R.id.tv_amount).text = "-$amountNew$number"
                    }
                } else {
                    if (currentAmount.length >= 1) {
                        val firstNumber = currentAmount.substring(0, 1)
                        // A second operand of "0" is replaced: "-5+0" plus 7 gives "-5+7".
                        // Pressing 0 again is ignored, so "00" cannot form.
                        if (firstNumber == "0") {
                            if (number != "0") {
                                //点数字了才加数字
                                if (currentAmount.length < 8) { //只能有8位数
                                    val withoutZero = amountNew.substring(0, amountNew.length - 1)
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        "-$withoutZero$number"
                                }
                            }
                        } else {
                            if (currentAmount.length < 8) { //只能有8位数
                                findViewById<TextView>(R.id.tv_amount).text = "-$amountNew$number"
                            }
                        }
                    } else {
                        if (currentAmount.length < 8) { //只能有8位数
                            findViewById<TextView>(R.id.tv_amount).text = "-$amountNew$number"
                        }
                    }
                }
            } else if (amountNew.contains("-")) {
                // Same rules for a negative first operand followed by a subtraction, e.g. "-5-0"
                // plus 2 gives "-5-2".
                val arr = amountNew.split("-")
                currentAmount = arr[1]
                if (currentAmount.contains(".")) {
                    val pointParts = currentAmount.split(".")
                    if (pointParts[1].length < 2) { //只能有两位
                        findViewById<TextView>(R.id.tv_amount).text = "-$amountNew$number"
                    }
                } else {
                    if (currentAmount.length >= 1) {
                        val firstNumber = currentAmount.substring(0, 1)
                        if (firstNumber == "0") {
                            if (number != "0") {
                                //点数字了才加数字
                                if (currentAmount.length < 8) { //只能有8位数
                                    val withoutZero = amountNew.substring(0, amountNew.length - 1)
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        "-$withoutZero$number"
                                }
                            }
                        } else {
                            if (currentAmount.length < 8) { //只能有8位数
                                findViewById<TextView>(R.id.tv_amount).text = "-$amountNew$number"
                            }
                        }
                    } else {
                        if (currentAmount.length < 8) { //只能有8位数
                            findViewById<TextView>(R.id.tv_amount).text = "-$amountNew$number"
                        }
                    }
                }
            } else if (amountNew.contains(".")) {
                // A negative number with no operator is limited only by its decimals: "-3.1" plus
                // 4 gives "-3.14", and a further digit is refused.
                val pointParts = amountNew.split(".")
                if (pointParts[1].length < 2) { //只能有两位
                    findViewById<TextView>(R.id.tv_amount).text = "-$amountNew$number"
                }
            } else {
                // Without the sign, at most 8 digits are accepted: "-1234567" plus 8 gives
                // "-12345678", and a ninth digit is ignored.
                if (amountNew.length < 8) { //只能有8位数
                    findViewById<TextView>(R.id.tv_amount).text = "-$amountNew$number"
                }
            }
        } else {
            // 包含小数点
            if (amount.contains(".")) {
                // The text holds a point somewhere; the checks apply to the operand after any
                // operator. For example, "1.5+2" plus 3 gives "1.5+23".
                val arr: List<String>
                val currentAmount: String
                if (amount.contains("+")) {
                    arr = amount.split("+")
                    currentAmount = arr[1]
                    if (currentAmount.contains(".")) {
                        val pointParts = currentAmount.split(".")
                        if (pointParts[1].length < 2) { //只能有两位
                            findViewById<TextView>(R.id.tv_amount).text = amount + number
                        }
                    } else {
                        if (currentAmount.length >= 1) {
                            val firstNumber = currentAmount.substring(0, 1)
                            if (firstNumber == "0") {
                                if (number != "0") {
                                    //点数字了才加数字
                                    if (currentAmount.length < 8) { //只能有8位数
                                        // Drops the trailing "0" before adding the new digit, so
                                        // "1.5+0" plus 4 gives "1.5+4".
                                        val amountNew = amount.substring(0, amount.length - 1)
                                        findViewById<TextView>(R.id.tv_amount).text =
                                            amountNew + number
                                    }
                                }
                            } else {
                                if (currentAmount.length < 8) { //只能有8位数
                                    findViewById<TextView>(R.id.tv_amount).text = amount + number
                                }
                            }
                        } else {
                            if (currentAmount.length < 8) { //只能有8位数
                                findViewById<TextView>(R.id.tv_amount).text = amount + number
                            }
                        }
                    }
                } else if (amount.contains("-")) {
                    arr = amount.split("-")
                    currentAmount = arr[1]
                    if (currentAmount.contains(".")) {
                        val pointParts = currentAmount.split(".")
                        if (pointParts[1].length < 2) { //只能有两位
                            findViewById<TextView>(R.id.tv_amount).text = amount + number
                        }
                    } else {
                        if (currentAmount.length >= 1) {
                            val firstNumber = currentAmount.substring(0, 1)
                            if (firstNumber == "0") {
                                if (number != "0") {
                                    //点数字了才加数字
                                    if (currentAmount.length < 8) { //只能有8位数
                                        val amountNew = amount.substring(0, amount.length - 1)
                                        findViewById<TextView>(R.id.tv_amount).text =
                                            amountNew + number
                                    }
                                }
                            } else {
                                if (currentAmount.length < 8) { //只能有8位数
                                    findViewById<TextView>(R.id.tv_amount).text = amount + number
                                }
                            }
                        } else {
                            if (currentAmount.length < 8) { //只能有8位数
                                findViewById<TextView>(R.id.tv_amount).text = amount + number
                            }
                        }
                    }
                } else {
                    // Without an operator the point belongs to the only operand: "12.3" plus 4
                    // gives "12.34", and a further 5 is ignored.
                    currentAmount = amount.split(".")[1]
                    if (currentAmount.length < 2) {
                        findViewById<TextView>(R.id.tv_amount).text = amount + number
                    }
                }
            } else {
                // An integer followed by "+" with nothing after it accepts the first digit at
                // once: "12+" plus 9 gives "12+9".
                if (amount.contains("+")) {
                    val arr = amount.split("+")
                    val currentAmount = arr[1]
                    if (currentAmount.length >= 1) {
                        val firstNumber = currentAmount.substring(0, 1)
                        if (firstNumber == "0") {
                            if (number != "0") {
                                //点数字了才加数字
                                if (currentAmount.length < 8) { //只能有8位数
                                    val amountNew = amount.substring(0, amount.length - 1)
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        amountNew + number
                                }
                            }
                        } else {
                            if (currentAmount.length < 8) { //只能有8位数
                                findViewById<TextView>(R.id.tv_amount).text = amount + number
                            }
                        }
                    } else {
                        if (currentAmount.length < 8) { //只能有8位数
                            findViewById<TextView>(R.id.tv_amount).text = amount + number
                        }
                    }
                } else if (amount.contains("-")) {
                    // "8-0" plus 0 is ignored, and "8-0" plus 3 becomes "8-3".
                    val arr = amount.split("-")
                    val currentAmount = arr[1]
                    if (currentAmount.length >= 1) {
                        val firstNumber = currentAmount.substring(0, 1)
                        if (firstNumber == "0") {
                            if (number != "0") {
                                //点数字了才加数字
                                if (currentAmount.length < 8) { //只能有8位数
                                    val amountNew = amount.substring(0, amount.length - 1)
                                    findViewById<TextView>(R.id.tv_amount).text =
                                        amountNew + number
                                }
                            }
                        } else {
                            if (currentAmount.length < 8) { //只能有8位数
                                findViewById<TextView>(R.id.tv_amount).text = amount + number
                            }
                        }
                    } else {
                        if (currentAmount.length < 8) { //只能有8位数
                            findViewById<TextView>(R.id.tv_amount).text = amount + number
                        }
                    }
                } else {
                    // A plain integer grows to at most 8 digits: "1234567" plus 8 gives
                    // "12345678", and nothing is added after that.
                    if (amount.length < 8) { //只能有8位数
                        findViewById<TextView>(R.id.tv_amount).text = amount + number
                    }
                }
            }
        }
        // Resizes after every press, whether or not the digit was accepted, so the size always
        // matches the current text length.
        if (findViewById<TextView>(R.id.tv_amount).text.length > 19) {
            findViewById<TextView>(R.id.tv_amount).textSize = 15f
        } else {
            findViewById<TextView>(R.id.tv_amount).textSize = 18f
        }
    }

    //滚动到底
    fun scrollToBottom() {
        // Posting the scroll to the ScrollView's queue lets it run after pending layout, so
        // fullScroll sees the final content height.
        findViewById<ScrollView>(R.id.scroll).post { findViewById<ScrollView>(R.id.scroll).fullScroll(View.FOCUS_DOWN) }
    }

    companion object {
        /**
         * Builds a year-month-day wheel picker each time it is called and shows it. The picked
         * date is passed to a new DatePickerListener bound to the given activity.
         */
        fun showDatePicker(activity: AddBillActivity) {
            val defaultCalendar = Calendar.getInstance()
            // 最小可选日期
            val minCalendar = Calendar.getInstance()
            // The selectable range is fixed by minCalendar and maxCalendar; each keeps the current
            // time of day and has only its date fields changed.
            minCalendar.set(1900, 0, 1)
            // 最大可选日期
            val maxCalendar = Calendar.getInstance()
            maxCalendar.set(2100, 0, 1)

            val datePickerListener = DatePickerListener(activity)
            val dpConfig = PickerOptions(PickerOptions.TYPE_PICKER_TIME)
            dpConfig.context = activity
            dpConfig.timeSelectListener = datePickerListener
            // Index order is year, month, day, hour, minute, second, so only the three date wheels
            // are shown; the empty hour, minute and second labels match this.
            dpConfig.type = booleanArrayOf(true, true, true, false, false, false)
            dpConfig.textContentCancel = "取消"
            dpConfig.textContentConfirm = "确定"
            dpConfig.textSizeContent = 20
            dpConfig.textSizeTitle = 20
            dpConfig.textContentTitle = "选择日期"
            // The picker is not cancelable and its wheels do not wrap past the range ends; it
            // opens on the current date, not on billDate.
            dpConfig.cancelable = false
            dpConfig.cyclic = false
            dpConfig.textColorConfirm = activity.resources.getColor(R.color.main_color)
            dpConfig.textColorCancel = activity.resources.getColor(R.color.line_color)
            dpConfig.textColorTitle = activity.resources.getColor(R.color.line_color)
            dpConfig.dividerColor = activity.resources.getColor(R.color.line_color)
            dpConfig.textColorCenter = activity.resources.getColor(R.color.main_color)
            // Each Calendar.getInstance() call makes a separate instance, so this default date is
            // separate from defaultCalendar.
            dpConfig.date = Calendar.getInstance()
            dpConfig.startDate = minCalendar
            dpConfig.endDate = maxCalendar
            dpConfig.label_year = "年"
            dpConfig.label_month = "月"
            dpConfig.label_day = "日"
            dpConfig.label_hours = ""
            dpConfig.label_minutes = ""
            dpConfig.label_seconds = ""
            dpConfig.isCenterLabel = false
            dpConfig.isDialog = false

            // 弹出选择器：对话框模式直接显示，否则加到根布局上
            val pickerView = TimePickerView(dpConfig)
            // isDialog was set to false above, so the second branch is the one expected to run.
            if (pickerView.isDialog()) {
                pickerView.mDialog?.show()
            } else if (!pickerView.isShowing()) {
                // Setting showing before adding the root view means that a second call to
                // isShowing, while the view is being attached, returns true and does not add it
                // twice.
                pickerView.showing = true
                pickerView.mPickerOptions.decorView.addView(pickerView.rootView)
                if (pickerView.isAnim) {
                    pickerView.contentContainer.startAnimation(pickerView.inAnim)
                }
                pickerView.rootView.requestFocus()
            }
        }
    }
}
