package app.home.feed

import android.widget.ImageView
import com.feed.model.FeedResponse

class RingImageClick(val Outer: Checks, val item: FeedResponse.Data) : (ImageView) -> Unit {
    /**
     * Forwards the item. Does nothing when Outer.listener is null.
     */
    override fun invoke(imageView: ImageView) {
        Outer.listener?.onImageClick(item)
    }
}
