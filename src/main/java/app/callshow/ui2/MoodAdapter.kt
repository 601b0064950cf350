/*
 * Binds each ImageItem into an item_feel row, showing its label in tv_time and its imageRes in
 * iv_feel.
 */
package app.callshow.ui2

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.xy.callshow.streamer.R

import com.chad.library.adapter.base.BaseQuickAdapter

class MoodAdapter : BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.item_feel) {
    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        holder.setText(R.id.tv_time, item.label)
        holder.setImageResource(R.id.iv_feel, item.imageRes)
    }
}
