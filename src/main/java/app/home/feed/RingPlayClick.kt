/*
 * A function object for a RingAdapter row's play button. It reports the row's current position and
 * the Data item captured at bind time to Outer.onItemClick.onPlay.
 */
package app.home.feed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.fragment.RingAdapter
import com.model.bean.RingListResponse

class RingPlayClick(
    val Outer: RingAdapter,
    private val holder: BaseViewHolder,
    private val item: RingListResponse.Data
) : (ImageView) -> Unit {

    override fun invoke(itemView: ImageView) {
        // The position is read at click time, so it follows moves. It can be -1 when unbound.
        val position: Int = holder.adapterPosition
        // With no onItemClick set, the click does nothing.
        Outer.onItemClick?.onPlay(position, item)
    }
}
