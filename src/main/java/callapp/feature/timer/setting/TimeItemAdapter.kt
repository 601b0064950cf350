/*
 * setItems replaces the data through BaseQuickAdapter's setList. convert then writes each item's
 * seconds and copies selected onto the TextView's selected state.
 */
package callapp.feature.timer.setting

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.callshow.streamer.R

/** The delay grid: "N秒", the chosen one marked. */
class TimeItemAdapter : BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.item_time) {
    fun setItems(items: List<TimeItem>?) = setList(items)

    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        holder.getView<TextView>(R.id.tv_time).apply {
            text = "${item.seconds}秒"
            // Selection lives in the items, so after changing selected the adapter must be
            // notified before the mark moves.
            isSelected = item.selected
        }
    }
}
