/*
 * Drives the diary screens end to end under Robolectric, clicking real buttons and asserting on
 * what they do. Tests start from the landing DiaryActivity or the calendar screen and follow each
 * started activity through next. They fill the editor through pick and type. Results are checked
 * in two places: saved diaries are read back through DiaryLoader.loadDiaryList, and the calendar's
 * cards and marked dates through titles and marks. Handlers post work to the main looper, so each
 * step that opens a screen or dialog is followed by idle before its result is asserted. Every test
 * assumes it starts with no stored diaries, which is why the first two saves get ids 1 and 2.
 */
package com.briratec.diary

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.ui2.DiaryLoader
import app.callshow.ui2.DiaryEntry
import base.util.AppUtils
import calendar.core.model.CalendarDay
import com.calendar.widget.CalendarView
import com.jalrovia.diary.DiaryEditActivity
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.valrebex.ui.DiaryCalendarActivity as CalendarScreen

@RunWith(RobolectricTestRunner::class)
class DiaryTest {
    /**
     * Read as year, month and day by index, as the date texts below show:
     * today[0]年today[1]月today[2]日.
     */
    private val today = AppUtils.today()
    /**
     * Must match the key the calendar view uses in its scheme-date map, so that marks for today
     * compare equal to it.
     */
    private val todayKey = CalendarDay(today[0], today[1], today[2]).toString()

    /**
     * Runs every task queued on the paused main looper, so posted clicks, dialog shows and
     * activity finishes take effect before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes (and so consumes) the latest started intent, checks that it targets cls, then builds
     * that activity from the same intent so its extras reach it; a click that started nothing
     * fails here with a null intent.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /**
     * Robolectric gives the list no window, so it must be measured and laid out by hand to create
     * view holders: 1080 pixels wide exactly, up to 4000 high, then placed at its measured height.
     */
    private fun laidOut(rv: RecyclerView): RecyclerView {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv
    }

    /**
     * Fails if row pos does not fit within the 4000-pixel layout, because then no view holder
     * exists for it.
     */
    private fun clickItem(rv: RecyclerView, pos: Int) = laidOut(rv).findViewHolderForAdapterPosition(pos)!!.itemView.performClick()

    /** Opens a picker with [chip] and taps item [pos] of its grid. */
    private fun pick(editor: Activity, chip: Int, grid: Int, pos: Int) {
        editor.findViewById<View>(chip).performClick()
        idle()
        // Relies on the chip click having shown the picker, since the latest dialog is taken.
        val dialog = ShadowDialog.getLatestDialog()
        clickItem(dialog.findViewById(grid), pos)
        // The ?. skips the confirm click when the dialog has no tv_sure, so pickers that apply on
        // the tap alone also work.
        dialog.findViewById<View>(R.id.tv_sure)?.performClick()
    }

    /**
     * Sets the fields directly; the editor's counters follow these text changes, as the first
     * test's "2/20" shows.
     */
    private fun type(editor: Activity, title: String, text: String) {
        editor.findViewById<EditText>(R.id.et_title).setText(title)
        editor.findViewById<EditText>(R.id.et_content).setText(text)
    }

    /** Writes a diary from the screen's [opener] button, as a user does. */
    private fun write(from: Activity, opener: Int, title: String, text: String = "正文"): DiaryEditActivity {
        from.findViewById<View>(opener).performClick()
        val editor = next(from, DiaryEditActivity::class.java)
        type(editor, title, text)
        // A refused save keeps the editor open (see saveNeedsTitleAndContent), so isFinishing
        // proves the diary was stored.
        editor.findViewById<View>(R.id.tv_sure).performClick()
        idle()
        assertTrue(editor.isFinishing)
        return editor
    }

    /**
     * Lays the list out, then reads the title of diaryList for each adapter position, so the check
     * covers both the adapter count and the order the screen holds.
     */
    private fun titles(calendar: CalendarScreen) =
        (laidOut(calendar.findViewById(R.id.rcv_diary)).adapter as RecyclerView.Adapter<*>).let { a ->
            (0 until a.itemCount).map { (calendar.diaryList!![it] as DiaryEntry).title }
        }

    /**
     * A null scheme map counts as an empty set, so "no marks" and "no map" compare the same.
     */
    private fun marks(calendar: CalendarScreen) =
        calendar.findViewById<CalendarView>(R.id.calendarView).delegate.schemeDatesMap?.keys ?: emptySet<String>()

    @Test
    fun twoDiariesForTodayShowAsCardsAndTodayIsMarked() {
        val landing = Robolectric.buildActivity(DiaryActivity::class.java).setup().get()
        assertEquals(today[2].toString(), landing.findViewById<TextView>(R.id.tv_date).text)
        assertEquals("${today[0]}年${today[1]}月${today[2]}日", landing.findViewById<TextView>(R.id.tv_nyr).text)

        landing.findViewById<View>(R.id.tv_write_rj).performClick()
        val editor = next(landing, DiaryEditActivity::class.java)
        // The weather grid's item 3 must give 小雨 (asserted below). The feel picker also uses the
        // rcv_weather id for its grid. Image item 2 must map to ic_background3.
        pick(editor, R.id.ll_select_weather, R.id.rcv_weather, 3)
        pick(editor, R.id.ll_select_feel, R.id.rcv_weather, 0)
        pick(editor, R.id.ll_img, R.id.rcv_image, 2)
        type(editor, "早上", "出门散步")
        assertEquals("小雨", editor.findViewById<TextView>(R.id.tv_add_weather).text)
        assertEquals("开心", editor.findViewById<TextView>(R.id.tv_add_feel).text)
        // Worked counts: the title 早上 is 2 of 20 characters, and the content 出门散步 is 4 of 800.
        assertEquals("2/20", editor.findViewById<TextView>(R.id.tv_title_size).text)
        assertEquals("4/800", editor.findViewById<TextView>(R.id.tv_content_size).text)
        // This save is not followed by idle, yet the editor is already finishing, so it closes
        // synchronously.
        editor.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(editor.isFinishing)
        write(landing, R.id.tv_write_rj, "晚上")

        val stored = DiaryLoader.loadDiaryList()
        // Ids are given in save order, starting at 1.
        assertEquals(listOf(1, 2), stored.map { it.id })
        assertEquals(listOf("小雨", "开心", R.drawable.ic_background3), stored[0].let { listOf(it.weatherItem!!.label, it.feel!!.label, it.image!!.imageRes) })
        // contentEquals is used because date is an array, and == would compare references.
        assertTrue(stored.all { it.date!!.contentEquals(today) })

        landing.findViewById<View>(R.id.iv_cal).performClick()
        val calendar = next(landing, CalendarScreen::class.java)
        assertEquals(listOf("早上", "晚上"), titles(calendar))
        // Child 0 is the first card only because titles has just laid the list out.
        val card = calendar.findViewById<RecyclerView>(R.id.rcv_diary).getChildAt(0)
        assertEquals("早上", card.findViewById<TextView>(R.id.tv_city).text)
        assertEquals("小雨", card.findViewById<TextView>(R.id.tv_with).text)
        // Two diaries on one date still give a single mark.
        assertEquals(setOf(todayKey), marks(calendar))
        assertEquals("${today[0]}年${today[1]}月", calendar.findViewById<TextView>(R.id.tv_solar).text)
    }

    @Test
    fun aSixthDiaryForOneDayIsRefused() {
        val landing = Robolectric.buildActivity(DiaryActivity::class.java).setup().get()
        // Five saves reach the daily limit, so the sixth click only shows the toast and starts no
        // editor.
        repeat(5) { write(landing, R.id.tv_write_rj, "第${it + 1}篇") }
        landing.findViewById<View>(R.id.tv_write_rj).performClick()
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(landing).nextStartedActivity)

        // A freshly built calendar applies the same limit to its iv_add button.
        val calendar = Robolectric.buildActivity(CalendarScreen::class.java).setup().get()
        calendar.findViewById<View>(R.id.iv_add).performClick()
        assertNull(shadowOf(calendar).nextStartedActivity)
        assertEquals(5, DiaryLoader.loadDiaryList().size)
    }

    @Test
    fun editingOneDiaryLeavesTheOthersAndLaterDiariesAlone() {
        val calendar = Robolectric.buildActivity(CalendarScreen::class.java).setup().get()
        write(calendar, R.id.iv_add, "甲")
        write(calendar, R.id.iv_add, "乙")
        assertEquals(listOf("甲", "乙"), titles(calendar))

        // An existing diary opens read-only: the title is disabled and save is hidden until
        // iv_diary_edit is clicked.
        clickItem(calendar.findViewById(R.id.rcv_diary), 0)
        val editor = next(calendar, DiaryEditActivity::class.java)
        val title = editor.findViewById<EditText>(R.id.et_title)
        assertFalse(title.isEnabled)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.tv_sure).visibility)
        editor.findViewById<View>(R.id.iv_diary_edit).performClick()
        assertTrue(title.isEnabled)
        title.setText("甲改")
        editor.findViewById<View>(R.id.tv_sure).performClick()
        // The edited diary moves to the end of the list. Storage order becomes 2, 1, 3: ids are
        // kept and the new diary gets id 3.
        assertEquals(listOf("乙", "甲改"), titles(calendar))

        write(calendar, R.id.iv_add, "丙")
        assertEquals(listOf("乙", "甲改", "丙"), titles(calendar))
        assertEquals(listOf(2, 1, 3), DiaryLoader.loadDiaryList().map { it.id })
    }

    @Test
    fun deletingADiaryRemovesItsCardAndMark() {
        val calendar = Robolectric.buildActivity(CalendarScreen::class.java).setup().get()
        write(calendar, R.id.iv_add, "删掉")
        assertEquals(setOf(todayKey), marks(calendar))

        clickItem(calendar.findViewById(R.id.rcv_diary), 0)
        val editor = next(calendar, DiaryEditActivity::class.java)
        editor.findViewById<View>(R.id.iv_diary_delete).performClick()
        // Deleting needs a second click on tv_delete in the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        assertTrue(editor.isFinishing)
        assertTrue(DiaryLoader.loadDiaryList().isEmpty())
        // With no diaries left, the calendar shows ll_empty and drops today's mark.
        assertEquals(View.VISIBLE, calendar.findViewById<View>(R.id.ll_empty).visibility)
        assertTrue(marks(calendar).isEmpty())
    }

    @Test
    fun saveNeedsTitleAndContent() {
        val landing = Robolectric.buildActivity(DiaryActivity::class.java).setup().get()
        landing.findViewById<View>(R.id.tv_write_rj).performClick()
        val editor = next(landing, DiaryEditActivity::class.java)
        // The title is checked before the content; each refusal toasts, keeps the editor open and
        // stores nothing.
        type(editor, "", "正文")
        editor.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        type(editor, "标题", "")
        editor.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        assertTrue(DiaryLoader.loadDiaryList().isEmpty())
    }

    @Test
    fun backOnAFilledNewDiaryAsksAndStays() {
        val landing = Robolectric.buildActivity(DiaryActivity::class.java).setup().get()
        landing.findViewById<View>(R.id.tv_write_rj).performClick()
        val editor = next(landing, DiaryEditActivity::class.java)
        type(editor, "标题", "正文")
        // Back is sent as a down then an up event. For a new diary with text this shows a dialog
        // instead of finishing, and only tv_out leaves.
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(editor.isFinishing)
        dialog.findViewById<View>(R.id.tv_out).performClick()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun monthsPageAndTheCalendarFoldsToAWeek() {
        val calendar = Robolectric.buildActivity(CalendarScreen::class.java).setup().get()
        write(calendar, R.id.iv_add, "今天")
        val solar = calendar.findViewById<TextView>(R.id.tv_solar)
        val empty = calendar.findViewById<View>(R.id.ll_empty)
        calendar.findViewById<View>(R.id.iv_right).performClick()
        // iv_right moves one month on; December wraps into January of the next year. The new month
        // has no diaries, so the empty panel shows and there are no marks.
        assertEquals(if (today[1] == 12) "${today[0] + 1}年1月" else "${today[0]}年${today[1] + 1}月", solar.text)
        assertEquals(View.VISIBLE, empty.visibility)
        assertTrue(marks(calendar).isEmpty())
        // Going back restores today's card and mark, so the list and marks are rebuilt for each
        // month shown.
        calendar.findViewById<View>(R.id.iv_left).performClick()
        assertEquals("${today[0]}年${today[1]}月", solar.text)
        assertEquals(listOf("今天"), titles(calendar))
        assertEquals(setOf(todayKey), marks(calendar))

        val view = calendar.findViewById<CalendarView>(R.id.calendarView)
        val state = calendar.findViewById<ImageView>(R.id.mState)
        // mState folds the calendar to the week pager and swaps its icon to schedule_icon_down.
        // Moving right in week mode again shows the empty panel, and a second tap unfolds to the
        // month pager.
        state.performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(view.weekPager.visibility, view.monthPager.visibility))
        assertEquals(R.mipmap.schedule_icon_down, shadowOf(state.drawable).createdFromResId)
        calendar.findViewById<View>(R.id.iv_right).performClick()
        assertEquals(View.VISIBLE, empty.visibility)
        state.performClick()
        assertEquals(View.VISIBLE, view.monthPager.visibility)
        assertEquals(R.mipmap.schedule_icon_up, shadowOf(state.drawable).createdFromResId)
    }
}
