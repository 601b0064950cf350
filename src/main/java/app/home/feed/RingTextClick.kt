package app.home.feed

import android.widget.TextView
import com.feed.model.FeedResponse

class RingTextClick(val Outer: Checks, val item: FeedResponse.Data) : (TextView) -> Unit {
    /**
     * Forwards the item. Does nothing when Outer.listener is null.
     */
    override fun invoke(tv: TextView) {
        Outer.listener?.onTextClick(item)
    }
}
