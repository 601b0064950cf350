/*
 * Shows a year picker, an optional month picker and an optional day picker, and reports the chosen
 * date through OnPickedListener when a confirm button is pressed. setupViews fills the year picker
 * and then calls updateMonthMode, which fills the month and day pickers. updateDays rebuilds the
 * day range from the pickers' current year and month, and it reruns after each year or month
 * change. The current* fields hold the opening date, and every picker's change listener compares
 * against them to show or hide the back-to-current button.
 */
package app.bill

import android.animation.AnimatorSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.settings.actions.BannerAds
import app.ui.dialog.BaseDialog
import com.shawnlin.numberpicker.NumberPicker
import com.xy.callshow.streamer.R
import java.util.Calendar

class BillMonthDialog(
    val activity: FragmentActivity,
    var showMonth: Boolean,
    var showDay: Boolean
) : BaseDialog(activity) {

    /**
     * With no listener set, both confirm buttons only dismiss the dialog.
     */
    var callback: OnPickedListener? = null
    /**
     * currentMonth and currentDay are set only when updateMonthMode runs with withMonth true, so
     * they stay 0 while the month picker is hidden. currentYear is set in setupViews.
     */
    var currentMonth = 0
    var currentDay = 0
    var currentYear = 0

    override fun getLayoutId(): Int = R.layout.dialog_bill_month

    override fun setupViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val adContainer: FrameLayout = findViewById(R.id.fl_c_a)
        BannerAds.loadBanner(activity, adContainer)

        // This instance is read only once, so every "back to current" reset and re-selected day
        // uses the date from when the dialog opened.
        val calendar = Calendar.getInstance()
        val thisYear = calendar.get(Calendar.YEAR)

        // min and max are set before displayedValues and value, so the 71 labels match max − min +
        // 1 and thisYear falls inside the range.
        findViewById<NumberPicker>(R.id.year).minValue = thisYear - 20
        findViewById<NumberPicker>(R.id.year).maxValue = thisYear + 50
        val years = mutableListOf<String>()
        // One label per year in the picker's range: 20 back and 50 ahead, 71 entries, so the
        // labels line up with min..max.
        for (year in (thisYear - 20)..(thisYear + 50)) {
            years.add("${year}年")
        }
        findViewById<NumberPicker>(R.id.year).displayedValues = years.toTypedArray()
        findViewById<NumberPicker>(R.id.year).value = thisYear
        currentYear = thisYear

        // newVal is compared with the opening year, not with the previous value, so scrolling back
        // to it hides the button again. With days shown, every year change resets the day to
        // today's day of month, even if another day was picked.
        findViewById<NumberPicker>(R.id.year).setOnValueChangedListener { _, _, newVal ->
            if (showDay) {
                updateDays()
                // A year change can turn February 29 into a 28-day month, so the day range is
                // rebuilt before today's day is selected again.
                findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
            }
            findViewById<TextView>(R.id.tv_back_current).visibility =
                if (newVal != currentYear) View.VISIBLE else View.GONE
        }

        // With showMonth false this only hides the month picker. The day picker's range is never
        // set, and currentMonth and currentDay stay 0.
        updateMonthMode(showMonth)

        // Resets all three pickers to the opening date, including the month when its picker is
        // hidden. updateDays is not called directly here, so the day range is whatever the last
        // year or month change left.
        findViewById<TextView>(R.id.tv_back_current).setOnClickListener {
            findViewById<NumberPicker>(R.id.year).value = thisYear
            findViewById<NumberPicker>(R.id.month).value = calendar.get(Calendar.MONTH) + 1
            if (showDay) {
                findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
            }
            it.visibility = View.GONE
        }

        // Cancel dismisses without calling the listener. Both confirm buttons share confirm, and
        // updateMonthMode decides which of them shows.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { confirm() }
        findViewById<TextView>(R.id.tv_one_confirm).setOnClickListener { confirm() }
    }

    /**
     * Reads year and month from the pickers rather than from fields, so it reflects a value set
     * just before the call. A 30-day month gives the labels 1日 to 30日.
     */
    fun updateDays() {
        // A new Calendar instance, so the opening-date instance read by the listeners is never
        // changed.
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, findViewById<NumberPicker>(R.id.year).value)
        // The month picker holds 1..12, while Calendar months start at 0.
        c.set(Calendar.MONTH, findViewById<NumberPicker>(R.id.month).value - 1)
        // Starting from day 1 keeps a later day from spilling into the next month. Rolling by -1
        // then wraps to the month's last day without changing the month, e.g. February 2024 gives
        // 29.
        c.set(Calendar.DAY_OF_MONTH, 1)
        c.roll(Calendar.DAY_OF_MONTH, -1)
        val days = c.get(Calendar.DAY_OF_MONTH)
        // The old labels are dropped first: a larger maximum with the shorter array still attached
        // would index past its end.
        findViewById<NumberPicker>(R.id.day).displayedValues = null
        // minValue is set once to 1 in updateMonthMode, so maxValue equals the day count and
        // dayValues has exactly max − min + 1 labels.
        findViewById<NumberPicker>(R.id.day).maxValue = days
        val dayValues = Array(days) { "${it + 1}日" }
        findViewById<NumberPicker>(R.id.day).displayedValues = dayValues
    }

    /**
     * withMonth true hides the two-button row, shows the single confirm button and fills the month
     * picker with 12 labels. The day section is filled only if showDay is also true. Calling this
     * again rebinds both listeners.
     */
    fun updateMonthMode(withMonth: Boolean) {
        if (withMonth) {
            findViewById<LinearLayout>(R.id.ll_two).visibility = View.GONE
            findViewById<TextView>(R.id.tv_one_confirm).visibility = View.VISIBLE
            // This Calendar is separate from the one in setupViews. Both are read for today's
            // month and day.
            val calendar = Calendar.getInstance()
            findViewById<TextView>(R.id.tv_back_current).visibility = View.GONE
            findViewById<NumberPicker>(R.id.month).visibility = View.VISIBLE
            val months = Array(12) { "${it + 1}月" }
            findViewById<NumberPicker>(R.id.month).minValue = 1
            findViewById<NumberPicker>(R.id.month).maxValue = 12
            findViewById<NumberPicker>(R.id.month).displayedValues = months
            findViewById<NumberPicker>(R.id.month).value = calendar.get(Calendar.MONTH) + 1

            currentMonth = calendar.get(Calendar.MONTH) + 1
            // Like the year listener, this compares with the opening month. With days shown, it
            // rebuilds the day range and resets the day to today's.
            findViewById<NumberPicker>(R.id.month).setOnValueChangedListener { _, _, newVal ->
                if (showDay) {
                    updateDays()
                    findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
                }
                findViewById<TextView>(R.id.tv_back_current).visibility =
                    if (newVal != currentMonth) View.VISIBLE else View.GONE
            }

            // The month range set above must exist before updateDays reads the month picker.
            if (showDay) {
                findViewById<NumberPicker>(R.id.day).visibility = View.VISIBLE
                findViewById<NumberPicker>(R.id.day).minValue = 1
                updateDays()
                findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)

                // The back button appears only when the day differs from this value.
                currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                // This listener only toggles the button. The year and month listeners reset the
                // day picker themselves.
                findViewById<NumberPicker>(R.id.day).setOnValueChangedListener { _, _, newVal ->
                    findViewById<TextView>(R.id.tv_back_current).visibility =
                        if (newVal != currentDay) View.VISIBLE else View.GONE
                }
            }
        } else {
            findViewById<NumberPicker>(R.id.month).visibility = View.GONE
        }
    }

    /**
     * Reads the three pickers at press time and calls the listener before dismissing, so the
     * listener runs while the dialog is still showing.
     */
    fun confirm() {
        // The month is 1-based. The day picker's value is passed even when that picker is hidden.
        callback?.onPicked(
            findViewById<NumberPicker>(R.id.year).value,
            findViewById<NumberPicker>(R.id.month).value,
            findViewById<NumberPicker>(R.id.day).value
        )
        dismiss()
    }

    override fun getEnterAnimator(): AnimatorSet? = null
    override fun getExitAnimator(): AnimatorSet? = null
    override fun getWidthPercent(): Float = 0.8f

    /**
     * As a fun interface, the callback can be assigned as a lambda.
     */
    fun interface OnPickedListener {
        fun onPicked(year: Int, month: Int, day: Int)
    }
}
