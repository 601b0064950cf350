/*
 * Binds HistoryRecord rows and, in edit mode, lets each row's check box write its record's
 * isSelected flag and call HistorySelectionListener. That listener recounts the selected records
 * from page.items, not from the adapter's list, then updates the page's count text, select-all box
 * and button.
 */
package app.calc.science

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xy.callshow.streamer.R

/**
 * The history list: formula and result per entry, with a check box in edit mode.
 */
class HistoryAdapter(val activity: Activity, val items: MutableList<HistoryRecord>) :
    RecyclerView.Adapter<HistoryAdapter.Holder>() {
    var listener: HistorySelectionListener? = null
    /**
     * Setting editMode does not redraw rows; box visibility changes only when a row is bound
     * again.
     */
    var editMode = false

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_expression).text = item.expression
        holder.itemView.findViewById<TextView>(R.id.tv_result).text = item.result
        val box = holder.itemView.findViewById<CheckBox>(R.id.cb_select)
        box.visibility = if (editMode) View.VISIBLE else View.GONE
        // A null isSelected shows as unchecked and is not counted as selected.
        box.isChecked = item.isSelected == true
        // A new click listener replaces the old one on every bind, so a recycled row writes to its
        // current record.
        box.setOnClickListener {
            item.isSelected = box.isChecked
            listener?.onSelectionChanged()
        }
    }
}

/**
 * Keeps the page's count, "select all" box and delete button in step with the checked entries.
 */
class HistorySelectionListener(private val page: HistoryPage) {
    fun onSelectionChanged() {
        val count = page.items.count { it.isSelected == true }
        // An empty list counts as all selected, since a count of 0 equals a size of 0.
        page.allSelected.element = count == page.items.size
        page.selectAllBox.element?.isChecked = page.allSelected.element
        page.selectedText.element?.text = "已选择" + count + "项"
        page.backButton.element?.isEnabled = count > 0
    }
}
