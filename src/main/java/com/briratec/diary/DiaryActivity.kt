/*
 * Shows the selected day of the diary and starts writing. The date texts come from selectedDate.
 * The calendar icon opens the calendar screen, and the write button opens the editor for that day
 * unless five diaries already exist for it. Both buttons act only in the callback passed to
 * BannerAds.showAd, so nothing opens until that call hands control back.
 */
package com.briratec.diary

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.callshow.ui2.DiaryLoader
import app.callshow.ui2.DiaryEntry
import app.common.utils.ClickHelper
import app.settings.actions.BannerAds
import common.utils.AppUtils
import com.jalrovia.diary.DiaryEditActivity
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R

class DiaryActivity : BaseActivity() {
    /**
     * Holds year, month and day at indices 0, 1 and 2. It is read with !!, so it must stay
     * non-null with at least three entries.
     */
    var selectedDate: IntArray? = AppUtils.today()

    override fun getLayoutId(): Int {
        return R.layout.activity_calendar
    }

    /**
     * Fills the three date views from selectedDate; with month 3 and day 5 they read 5, /3月
     * followed by the weekday, and the year followed by 3月5日.
     */
    override fun initListener() {
        val tvDate = this.findViewById<TextView>(R.id.tv_date)
        tvDate.setText(selectedDate!![2].toString()) // 日

        val tvWeek = this.findViewById<TextView>(R.id.tv_week)
        // getWeekDay receives year, month and day in that order, matching indices 0, 1 and 2.
        tvWeek.setText("/" + selectedDate!![1] + "月 " + AppUtils.getWeekDay(selectedDate!![0], selectedDate!![1], selectedDate!![2]))

        val tvNyr = this.findViewById<TextView>(R.id.tv_nyr)
        tvNyr.setText(selectedDate!![0].toString() + "年" + selectedDate!![1] + "月" + selectedDate!![2] + "日")
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 清除亮色状态栏标志，状态栏图标恢复为浅色
        val decor = getWindow().getDecorView()
        // The bitwise and with the inverted flag clears only the light status bar bit and keeps
        // every other visibility flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val ivCal: ImageView = this.findViewById<ImageView>(R.id.iv_cal)
        ClickHelper.setOnClick(ivCal, object : ClickHelper.OnClickListener {
            override fun onClick() {
                BannerAds.showAd(this@DiaryActivity) {
                    startActivity(Intent(this@DiaryActivity, com.valrebex.ui.DiaryCalendarActivity::class.java))
                }
            }
        })

        val tvWriteRj: TextView = this.findViewById<TextView>(R.id.tv_write_rj)
        ClickHelper.setOnClick(tvWriteRj, object : ClickHelper.OnClickListener {
            override fun onClick() {
                BannerAds.showAd(this@DiaryActivity) {
                    // Every saved diary is loaded and then filtered, so the cap below counts only
                    // the selected day.
                    val allDays = DiaryLoader.loadDiaryList()
                    // contentEquals compares array elements; == on IntArray would compare
                    // references and match nothing.
                    val todayDays = allDays.filter { it.date.contentEquals(selectedDate) }

                    // The list is loaded inside the showAd callback, so the five-per-day cap
                    // counts diaries saved by then.
                    if (todayDays.size >= 5) {
                        // With five or more already on that day, only this toast shows and no
                        // editor opens.
                        Toast.makeText(this@DiaryActivity, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                    } else {
                        // The new entry carries the selected date; the null third argument goes to
                        // DiaryEditActivity.start as given.
                        DiaryEditActivity.start(this@DiaryActivity, DiaryEntry(date = selectedDate), null)
                    }
                }
            }
        })
    }
}
