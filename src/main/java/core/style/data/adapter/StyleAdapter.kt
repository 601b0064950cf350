/*
 * Binds each StyleItem to item_style, showing its picture from the resource id and the check mark
 * only while isSelected is true. convert reads the flag only when a row is bound. After a
 * selection changes, the item flags must be updated and the affected rows rebound.
 */
package core.style.data.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.callshow.streamer.R

/** The style picker's grid: each style's picture, the chosen one marked. */
class StyleAdapter : BaseQuickAdapter<StyleItem, BaseViewHolder>(R.layout.item_style) {
    override fun convert(holder: BaseViewHolder, item: StyleItem) {
        holder.getView<ImageView>(R.id.iv_style_image).setImageResource(item.imageRes)
        holder.getView<ImageView>(R.id.iv_style_check).visibility = if (item.isSelected) View.VISIBLE else View.GONE
    }
}
