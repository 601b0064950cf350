/*
 * Binds each home-grid video: nm as the name and pvurl loaded as the cover.
 */
package com.media.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.model.bean.VideoListResponse
import com.xy.callshow.streamer.R

/** The home tab's grid of call-show videos: cover and name. */
class CallShowVideoAdapter : BaseQuickAdapter<VideoListResponse.DataDTO, BaseViewHolder>(R.layout.item_home_callshow) {
    override fun convert(holder: BaseViewHolder, item: VideoListResponse.DataDTO) {
        holder.setText(R.id.tv_name, item.nm)
        // Glide is tied to the item view, so a recycled row's cover load is replaced by the new
        // item's load.
        Glide.with(holder.itemView).load(item.pvurl).into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
