/*
 * Binds an ImageOption into a switch_item_list cell: its imageRes goes to iv_image, and iv_select
 * is always set to either the selected or the normal frame drawable, chosen by the option's
 * selected flag.
 */
package app.callshow.ui2

import app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BackgroundAdapter : BaseQuickAdapter<ImageOption, BaseViewHolder>(R.layout.switch_item_list) {

    override fun convert(holder: BaseViewHolder, item: ImageOption) {
        val imageOption = item as ImageOption
        holder.setImageResource(R.id.iv_image, imageOption.imageRes)
        // Frame shows the selected background only when the option is explicitly selected
        if (imageOption.selected == true) {
            holder.setImageResource(R.id.iv_select, R.drawable.shape_custom_style_selected_bg)
        } else {
            // Reset explicitly so a recycled holder drops a previous item's selected frame.
            holder.setImageResource(R.id.iv_select, R.drawable.shape_custom_style_normal_bg)
        }
    }
}
