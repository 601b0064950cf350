package app.home.feed

import android.widget.ImageView
import app.ui.fragment.RingAdapter
import com.model.bean.RingListResponse

class RingImageClick(val Outer: RingAdapter, val item: RingListResponse.Data) : (ImageView) -> Unit {
    /**
     * Forwards the item. Does nothing when Outer.onItemClick is null.
     */
    override fun invoke(imageView: ImageView) {
        Outer.onItemClick?.onLikeClick(item)
    }
}
