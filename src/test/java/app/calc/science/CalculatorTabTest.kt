/*
 * Exercises the calculator tab on the real main screen through the MainScreen rule. The tests
 * click key views and check the display, the history popup, dialogs, toasts, sounds and stored
 * preferences. Each click is followed by idling the main looper so posted work settles before any
 * assertion. The tab opens on the scientific calculator and basic switches to the basic one; both
 * use the same key ids, so visible looks the key up in whichever is showing. Each calculator keeps
 * its history as Gson JSON, under basic_history_manager and science_history_manager.
 */
package app.calc.science

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import base.util.AppUtils
import com.google.gson.Gson
import com.xy.callshow.streamer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import testing.MainScreen
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CalculatorTabTest {
    @get:Rule
    val mainScreen = MainScreen()

    private lateinit var activity: FragmentActivity

    @Before
    fun openTab() {
        // Idling after opening lets the tab's fragments attach and the first-run guide appear
        // before any view is looked up.
        activity = mainScreen.openTab(R.id.ll_two)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(id: Int) {
        visible(id).performClick()
        idle()
    }

    /** The view with this id in the calculator on show (both calculators use the same key ids). */
    private fun visible(id: Int): View {
        // first throws if no calculator fragment is visible, so the tab must already be open.
        val fragment = activity.supportFragmentManager.fragments.first {
            (it is CalculatorFragment || it is ScientificCalculatorFragment) && it.isVisible
        }
        // If the calculator's own view lacks the id, the first visible fragment whose view has it
        // is used; first throws if no visible fragment has it.
        return fragment.requireView().findViewById(id)
            ?: activity.supportFragmentManager.fragments.first { it.isVisible && it.view?.findViewById<View>(id) != null }
                .requireView().findViewById(id)
    }

    private fun display() = (visible(R.id.et_ca_input) as TextView).text.toString()

    private fun basic() {
        activity.findViewById<View>(R.id.tv_basic).performClick()
        idle()
    }

    private fun type(vararg ids: Int) = ids.forEach { click(it) }

    /**
     * buttonIds is indexed by digit, so digit(3) is the id of the 3 key.
     */
    private fun digit(d: Int) = KeypadType.CALCULATOR.buttonIds[d]

    /**
     * Parses the stored JSON list of HistoryRecord and keeps each expression, which includes its
     * trailing "=", for example "1+1=".
     */
    private fun stored(key: String): List<String?> =
        Gson().fromJson<List<HistoryRecord>>(AppUtils.getString(key), HistoryListToken().type).map { it.expression }

    private fun historyPopup(): HistoryPopup {
        click(R.id.calc_btn_history)
        // The popup is reached through the static HistoryPopupHolder; the !! fails the test if the
        // history button showed no popup.
        return HistoryPopupHolder.popup!!
    }

    @Test
    fun basicCalculatorComputes() {
        basic()
        type(digit(1), R.id.calc_btn_add, digit(2), R.id.calc_btn_mul, digit(3), R.id.calc_btn_equal)
        assertEquals("7", display())
        assertEquals("1+2×3=", (visible(R.id.tv_ca_formula) as TextView).text.toString())
        // each key sounds; the result is read out digit by digit afterwards
        assertTrue(shadowOf(FeedbackHelper.mSoundPool).wasResourcePlayed(R.raw.plus))
        // idleFor moves the looper's clock forward, so the delayed read-out of the digits runs
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(shadowOf(FeedbackHelper.mSoundPool).wasResourcePlayed(R.raw.seven))
    }

    @Test
    fun scientificCalculatorInDegrees() {
        // the tab opens on the scientific calculator, in 角度制; two presses come back to it
        click(R.id.calc_btn_angle)
        assertEquals("已切换到弧度制", ShadowToast.getTextOfLatestToast())
        click(R.id.calc_btn_angle)
        assertEquals("已切换到角度制", ShadowToast.getTextOfLatestToast())
        type(R.id.calc_btn_sin, digit(3), digit(0), R.id.calc_btn_equal)
        assertEquals("0.5", display())
        // x! on the main keys, ln on the second page of function keys
        type(R.id.calc_btn_clear, digit(5), R.id.calc_btn_negate, R.id.calc_btn_equal)
        assertEquals("120", display())
        // Page 1 of the pager holds the second page of function keys; idling lets those keys
        // attach so visible can find ln.
        activity.findViewById<ViewPager>(R.id.v_pager).currentItem = 1
        idle()
        type(R.id.calc_btn_clear, R.id.calc_btn_ln, R.id.calc_btn_e, R.id.calc_btn_equal)
        assertEquals("1", display())
    }

    @Test
    fun firstRunGuideShowsOnceAndIsMarkedSeen() {
        val root = activity.window.decorView as android.view.ViewGroup
        // The guide sits in the decor view on first open. tv_next and then tv_end walk through it;
        // it is then removed and isGuideFirst is stored as true.
        root.findViewById<View>(R.id.tv_next).performClick()
        root.findViewById<View>(R.id.tv_end).performClick()
        assertEquals(null, root.findViewById<View>(R.id.tv_end))
        assertTrue(AppUtils.getBoolean("isGuideFirst"))
    }

    @Test
    fun historyListsAndDeletesTheSelectedEntry() {
        basic()
        type(digit(1), R.id.calc_btn_add, digit(1), R.id.calc_btn_equal)
        type(digit(2), R.id.calc_btn_add, digit(2), R.id.calc_btn_equal)
        val popup = historyPopup()
        val list = popup.contentView.findViewById<RecyclerView>(R.id.recyclerView_l)
        // Measuring and laying out by hand makes the list create its child rows, which getChildAt
        // reads.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)

        // all_check enters edit mode, which turns cancel_check into 删除.
        popup.contentView.findViewById<View>(R.id.all_check).performClick()
        assertEquals("删除", popup.contentView.findViewById<TextView>(R.id.cancel_check).text)
        // The list is laid out again because edit mode changed its rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // newest first: select "2+2=" and delete it
        list.getChildAt(0).findViewById<View>(R.id.cb_select).performClick()
        assertEquals("已选择1项", popup.contentView.findViewById<TextView>(R.id.number).text)
        // Deleting asks for confirmation in a dialog. tv_sure confirms, and the selected entry
        // leaves both the list and the stored history.
        popup.contentView.findViewById<View>(R.id.cancel_check).performClick()
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.tv_sure).performClick()

        assertEquals(1, list.adapter!!.itemCount)
        // The basic calculator's stored list now holds only the older entry.
        assertEquals(listOf("1+1="), stored("basic_history_manager"))
    }

    @Test
    fun selectAllDeletesTheWholeListOfThatCalculatorOnly() {
        // This 3= is stored in the scientific history, because the tab opens on that calculator.
        type(digit(3), R.id.calc_btn_equal)
        basic()
        type(digit(4), R.id.calc_btn_equal)
        val popup = historyPopup()
        popup.contentView.findViewById<View>(R.id.all_check).performClick()
        // cash selects every row. The basic list holds only 4=, so one item is selected, and the
        // scientific list is left untouched.
        popup.contentView.findViewById<View>(R.id.cash).performClick()
        assertEquals("已选择1项", popup.contentView.findViewById<TextView>(R.id.number).text)
        popup.contentView.findViewById<View>(R.id.cancel_check).performClick()
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.tv_sure).performClick()
        // An emptied history is stored as an empty string, which stored could not parse, so it is
        // compared raw.
        assertEquals("", AppUtils.getString("basic_history_manager"))
        assertEquals(listOf("3="), stored("science_history_manager"))
        // edit again leaves edit mode, and 返回 closes the history
        popup.contentView.findViewById<View>(R.id.all_check).performClick()
        assertEquals("返回", popup.contentView.findViewById<TextView>(R.id.cancel_check).text)
        popup.contentView.findViewById<View>(R.id.cancel_check).performClick()
        assertFalse(popup.isShowing)
    }

    @Test
    fun capitalAmountAndCopy() {
        basic()
        type(digit(1), digit(2), digit(3), digit(4), R.id.calc_btn_decimal, digit(5))
        // Capital shows the display's 1234.5 in the dialog as 壹仟贰佰叁拾肆元伍角. Copy then puts the
        // display on the clipboard with thousands grouped by a comma.
        click(R.id.calc_btn_capital)
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertEquals("壹仟贰佰叁拾肆元伍角", dialog.findViewById<TextView>(R.id.tv_result).text)
        dialog.findViewById<View>(R.id.tv_close).performClick()

        click(R.id.calc_btn_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("1,234.5", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun capitalRejectsWhatIsNotANumber() {
        basic()
        // 1÷0 leaves the error message on the display, and capital refuses it with a toast.
        type(digit(1), R.id.calc_btn_div, digit(0), R.id.calc_btn_equal, R.id.calc_btn_capital)
        assertEquals("不是数字格式！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun upperCaseAmountRules() {
        // A run of zero digits becomes a single 零, a whole amount ends in 整, and an amount under
        // one yuan has no 元 part. toSpeechText puts unit characters after the digits, so 120000
        // becomes 1十2万.
        assertEquals("壹佰元整", CapitalAmountDialog.toCapital("100"))
        assertEquals("壹万零伍拾元零捌分", CapitalAmountDialog.toCapital("10050.08"))
        assertEquals("壹亿零壹元整", CapitalAmountDialog.toCapital("100000001"))
        assertEquals("伍分", CapitalAmountDialog.toCapital("0.05"))
        assertEquals("1千2百04", toSpeechText("1204"))
        assertEquals("1十2万", toSpeechText("120000"))
    }
}
