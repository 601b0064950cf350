package app.home.feed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.feed.model.FeedResponse

class WeatherSelectionState(
    val Outer: Checks,
    private val holder: BaseViewHolder,
    private val item: FeedResponse.Data
) : (ImageView) -> Unit {

    override fun invoke(itemView: ImageView) {
        // The position is read at click time, so it follows moves. It can be -1 when unbound.
        val position: Int = holder.adapterPosition
        Outer.listener?.onHolderClick(position, item)
    }
}
