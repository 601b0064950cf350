/*
 * Diary calendar screen: a calendar on top and, below it, the selected day's diary entries in a
 * two-column grid. selectedDate ties the parts together: selecting a day stores it and reloads the
 * list, the add button creates an entry for it, and each entry's date array is compared with it.
 * updateSchemes marks the shown month's days that have entries, after the first layout, on month
 * changes and on every onText call. Every action first calls BannerAds.showAd; adding and item
 * clicks wait for its callback, paging does not.
 */
package com.valrebex.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calendar.core.model.CalendarDay
import com.calendar.widget.CalendarLayout
import com.calendar.widget.CalendarView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R
import app.settings.actions.BannerAds
import base.util.AppUtils
import app.callshow.ui2.DiaryLoader
import app.callshow.ui2.TextCallback
import app.callshow.ui2.WeatherCardProvider
import app.callshow.ui2.DiaryEntry
import com.jalrovia.diary.DiaryEditActivity
import app.settings.actions.setOnClick
import app.util.view.ViewUtils
import java.util.HashMap

class DiaryCalendarActivity : BaseActivity(), TextCallback {

    /**
     * Entries of selectedDate only, as left by the last loadDiaries; the add limit and item clicks
     * both read it, and it is null before the first load.
     */
    var diaryList: List<DiaryEntry>? = null
    var diaryAdapter: WeatherCardProvider? = null
    /**
     * Each of these properties repeats findViewById on every access rather than caching the view,
     * so they work only once the layout is set.
     */
    private val rl_calendar_top get() = findViewById<View>(R.id.rl_calendar_top)
    private val tv_solar get() = findViewById<TextView>(R.id.tv_solar)
    private val iv_back get() = findViewById<View>(R.id.iv_back)
    private val iv_left get() = findViewById<View>(R.id.iv_left)
    private val iv_right get() = findViewById<View>(R.id.iv_right)
    private val iv_add get() = findViewById<View>(R.id.iv_add)
    private val calendarView get() = findViewById<CalendarView>(R.id.calendarView)
    private val mState get() = findViewById<ImageView>(R.id.mState)
    private val calendarLayout get() = findViewById<CalendarLayout>(R.id.calendarLayout)
    private val rcv_diary get() = findViewById<RecyclerView>(R.id.rcv_diary)
    private val ll_empty get() = findViewById<View>(R.id.ll_empty)
    override fun getLayoutId(): Int = R.layout.act_calendar

    override fun initData(savedInstanceState: Bundle?) {
        ViewUtils.setupTopBar(this, rl_calendar_top)
        // Clear the light status bar flag on the decor view
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        // The header starts at the year and month of selectedDate, the first two of its three
        // values; onMonthChange later replaces it.
        tv_solar.text = selectedDate!![0].toString() + "年" + selectedDate!![1] + "月"
        iv_back.setOnClickListener { finish() }
        iv_left.setOnClick {

            // The ad is shown without waiting; the calendar pages back right away
            BannerAds.showAd(this@DiaryCalendarActivity) {}

            // The visible pager decides the step; the week pager is checked first, and the year
            // pager is the fallback when neither week nor month is visible.
            if (calendarView.weekPager.visibility == View.VISIBLE) {
                val weekPager = calendarView.weekPager
                // Passing false switches the page at once, without the smooth-scroll animation.
                weekPager.setCurrentItem(weekPager.currentItem - 1, false)
            } else if (calendarView.monthPager.visibility == View.VISIBLE) {
                val monthPager = calendarView.monthPager
                monthPager.setCurrentItem(monthPager.currentItem - 1, false)
            } else {
                val yearPager = calendarView.yearPager
                yearPager.setCurrentItem(yearPager.currentItem - 1, false)
            }

        }

        // Mirror of the left arrow: the same pager order, one page forward instead of back.
        iv_right.setOnClick {

            // The ad is shown without waiting; the calendar pages forward right away
            BannerAds.showAd(this@DiaryCalendarActivity) {}

            if (calendarView.weekPager.visibility == View.VISIBLE) {
                val weekPager = calendarView.weekPager
                weekPager.setCurrentItem(weekPager.currentItem + 1, false)
            } else if (calendarView.monthPager.visibility == View.VISIBLE) {
                val monthPager = calendarView.monthPager
                monthPager.setCurrentItem(monthPager.currentItem + 1, false)
            } else {
                val yearPager = calendarView.yearPager
                yearPager.setCurrentItem(yearPager.currentItem + 1, false)
            }
        }
        iv_add.setOnClick {

            // Unlike paging, the add action runs inside showAd's callback, so nothing opens until
            // that callback runs; item clicks below work the same way.
            BannerAds.showAd(this) {
                // At most five diary entries per day
                if ((this.diaryList != null) && diaryList!!.size >= 5) {
                    // Reached with five or more entries for the selected day, since diaryList
                    // holds only that day's entries; while diaryList is still null, before the
                    // first load, adding is allowed.
                    Toast.makeText(
                        this,
                        "同一天内，最多可写5篇日记",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {

                    // A new entry takes the selected date, so it appears in that day's list after
                    // reloading.
                    DiaryEditActivity.start(
                        this@DiaryCalendarActivity,
                        DiaryEntry(date = selectedDate),
                        this
                    )
                }

            }

        }
        val layoutManager: GridLayoutManager = object :
            GridLayoutManager(this, 2, LinearLayout.VERTICAL, false) {
            // The two-column grid never scrolls by itself.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rcv_diary.layoutManager = layoutManager
        diaryAdapter = WeatherCardProvider()
        rcv_diary.adapter = diaryAdapter

        diaryAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->

            BannerAds.showAd(this@DiaryCalendarActivity) {
                // position indexes diaryList, the same list last handed to the adapter in
                // loadDiaries.
                DiaryEditActivity.start(
                    this@DiaryCalendarActivity,
                    diaryList!![position],
                    this
                )

            }


        })
        // The arrow icon and isMonthMode follow every view change the calendar reports.
        calendarView.setOnViewChangeListener(CalendarView.OnViewChangeListener { isMonthSelected ->
            mState.setImageResource(if (isMonthSelected) R.mipmap.schedule_icon_up else R.mipmap.schedule_icon_down)
            // Kept in sync with the view so the mState button picks the right action.
            this.isMonthMode = isMonthSelected

        })
        mState.setOnClickListener(View.OnClickListener {
            // In month mode the layout collapses; otherwise it expands.
            if (isMonthMode) {
                calendarLayout.collapse()
            } else {
                calendarLayout.expand()
            }
        })
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // Out-of-range days are ignored, so selectedDate and the list stay as they were.
            override fun onCalendarOutOfRange(calendar: CalendarDay?) {
            }

            override fun onCalendarSelect(calendar: CalendarDay?, isClick: Boolean) {
                // Stored as year, month, day, the same order that loadDiaries compares against.
                selectedDate = intArrayOf(calendar!!.year, calendar.month, calendar.day)
                // isClick is not checked, so every selection reloads the list, not only taps.
                loadDiaries()

            }

        })
        calendarView.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                // The header shows the paged month, which may differ from selectedDate until a day
                // is picked.
                tv_solar.text = year.toString() + "年" + month + "月"
                // Only the marks are recomputed; the day list still shows selectedDate's entries.
                updateSchemes()
            }

        })
        // Posted so it runs after the view has been laid out; until the current month list is
        // non-empty, updateSchemes does nothing.
        calendarView.post(Runnable { updateSchemes() })
    }

    override fun initListener() {
        // The first list load, for the date selectedDate starts with, which is AppUtils.today().
        loadDiaries()
    }

    fun loadDiaries() {
        // Keeps only entries whose date array matches selectedDate element for element (year,
        // month, day), so entries from other days never reach the list.
        diaryList = DiaryLoader.loadDiaryList().filter {
            // An entry with a null date never matches, since contentEquals returns false for null
            // against a non-null array.
            it.date.contentEquals(selectedDate!!)
        }
        // An empty day hides the grid and shows the empty view without clearing the adapter, so
        // its old items stay until a non-empty day replaces them.
        if (diaryList == null || diaryList!!.isEmpty()) {
            rcv_diary.visibility = View.GONE
            ll_empty.visibility = View.VISIBLE
        } else {
            rcv_diary.visibility = View.VISIBLE
            ll_empty.visibility = View.GONE
            if (diaryAdapter != null) {
                // filter builds an ArrayList, so this cast succeeds and the adapter receives the
                // same list that item clicks index into.
                val dataList = diaryList as MutableList<DiaryEntry>
                diaryAdapter!!.setList(dataList)
            }
        }
    }

    /**
     * Rebuilds the marks of the shown month: it clears the old ones, then compares every day of
     * the month with every saved entry (31 days and 20 entries mean 620 comparisons) and hands the
     * matches to setSchemeDate.
     */
    fun updateSchemes() {
        // When this check fails, the marks already shown stay as they are.
        if (calendarView.currentMonthCalendars != null && calendarView.getCurrentMonthCalendars().size > 0) {

            // Clear the scheme marks currently shown before marking the days again
            val view: CalendarView = calendarView
            val delegate = view.delegate
            // The old marks are cleared before the new map is applied, so a day whose diaries were
            // all removed loses its mark.
            delegate.schemeDatesMap = null
            val selectedCalendar = delegate.selectedCalendar
            // The selected day keeps scheme fields of its own, so it is cleared separately from
            // the map.
            selectedCalendar.scheme = ""
            selectedCalendar.schemeColor = 0
            selectedCalendar.schemes = null
            // The pagers redraw without marks, and the year pager's cached marks are dropped,
            // before the new map arrives.
            view.weekPager.update()
            view.yearPager.clearSchemeCache()
            view.monthPager.update()
            // All diaries are loaded, not only the selected day's, because any day of the month
            // may need a mark.
            val infoList: List<DiaryEntry> = DiaryLoader.loadDiaryList()
            // Keyed by CalendarDay.toString(), so several diaries on one day overwrite the same
            // key and that day is marked once.
            val map = HashMap<String, CalendarDay>()
            val calendarDays: List<CalendarDay>? = findViewById<CalendarView>(R.id.calendarView).getCurrentMonthCalendars()
            if (calendarDays != null && findViewById<CalendarView>(R.id.calendarView).getCurrentMonthCalendars().size > 0) {
                for (i in 0 until findViewById<CalendarView>(R.id.calendarView).getCurrentMonthCalendars().size) {
                    val calendarDay =
                        findViewById<CalendarView>(R.id.calendarView).getCurrentMonthCalendars()[i]
                    var year = calendarDay.year
                    val calendarDay2 =
                        findViewById<CalendarView>(R.id.calendarView).getCurrentMonthCalendars()[i]
                    var month = calendarDay2.month
                    val calendarDay3 =
                        findViewById<CalendarView>(R.id.calendarView).getCurrentMonthCalendars()[i]
                    var day = calendarDay3.day
                    // Same year, month, day order as DiaryEntry.date, so indexes 0, 1 and 2
                    // compare year, month and day.
                    val calendar = intArrayOf(year, month, day)
                    // Mark every day of the month that has at least one diary entry
                    if (infoList.size > 0) {
                        for (i2 in infoList.indices) {
                            // An entry without a date array makes the !! throw here.
                            val date = infoList[i2].date!!
                            if (date[0] == calendar[0]) {
                                val date2 = infoList[i2].date!!
                                if (date2[1] == calendar[1]) {
                                    val date3 = infoList[i2].date!!
                                    if (date3[2] == calendar[2]) {
                                        var calendarDay4 =
                                            findViewById<CalendarView>(R.id.calendarView).getCurrentMonthCalendars()[i]
                                        map[calendarDay4.toString()] =
                                            findViewById<CalendarView>(R.id.calendarView).getCurrentMonthCalendars()[i]
                                    }
                                }
                            }
                        }
                    }
                }
            }


            // Called even with an empty map, which leaves no day marked after the clearing above.
            findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)
        }
    }

    /**
     * The status text is ignored; any call triggers both refreshes.
     */
    override fun onText(status: String) {

        // Both the day's list and the month's marks are refreshed, so they stay in agreement.
        loadDiaries()
        updateSchemes()

    }

    /**
     * Holds year, month, day; it is set when the activity is constructed, so initData can read it.
     */
    var selectedDate: IntArray? = AppUtils.today()

    /**
     * Starts true, so a tap on mState before the calendar reports any view change collapses the
     * layout.
     */
    var isMonthMode = true
}
