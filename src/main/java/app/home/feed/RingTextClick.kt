package app.home.feed

import android.widget.TextView
import app.ui.fragment.RingAdapter
import com.model.bean.RingListResponse as FeedResponse

class RingTextClick(val Outer: RingAdapter, val item: FeedResponse.Data) : (TextView) -> Unit {
    /**
     * Forwards the item. Does nothing when Outer.onItemClick is null.
     */
    override fun invoke(tv: TextView) {
        Outer.onItemClick?.onSetRingtone(item)
    }
}
