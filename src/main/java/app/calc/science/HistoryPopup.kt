package app.calc.science

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref

/**
 * The calculation history, dropped down under the calculator's display. [page] fills the
 * inflated [layoutRes].
 */
class HistoryPopup(activity: Activity, val page: HistoryPanel, layoutRes: Int, height: Int) : PopupWindow(
    LayoutInflater.from(activity).inflate(layoutRes, null), ViewGroup.LayoutParams.MATCH_PARENT, height, true
) {
    interface Page {
        fun bind(view: View)
    }

    init {
        page.historyPage.bind(contentView)
    }
}

/**
 * The history list of the calculator on show (the basic one's, or the scientific one's), and
 * the state the clear dialog works on.
 */
class HistoryPanel(activity: Activity) {
    val managerType = if ((activity as FragmentActivity).supportFragmentManager.fragments
            .any { it is CalculatorFragment && it.isVisible }) 0 else 1
    val historyPage = HistoryPage(
        Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(),
        activity, Ref.BooleanRef(), ArrayList(), managerType, Ref.BooleanRef(), Ref.ObjectRef()
    )

    // "select all" is on: clearing then empties the whole list
    val allSelected get() = historyPage.allSelected.element
    val historyList get() = historyPage.items
    val selectAllBox get() = historyPage.selectAllBox.element
    val selectedCountView get() = historyPage.selectedText.element
    val deleteButton get() = historyPage.backButton.element

    fun refreshSelection() = historyPage.refresh()
}

/**
 * A clear of the history shown in [owner].
 */
class HistoryClearTask(val owner: HistoryPopup)
