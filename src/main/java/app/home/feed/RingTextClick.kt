package app.home.feed

import android.widget.TextView
import app.ui.fragment.RingAdapter
import com.model.bean.RingListResponse

class RingTextClick(val Outer: RingAdapter, val item: RingListResponse.Data) : (TextView) -> Unit {
    /**
     * Forwards the item. Does nothing when Outer.onItemClick is null.
     */
    override fun invoke(tv: TextView) {
        Outer.onItemClick?.onSetRingtone(item)
    }
}
