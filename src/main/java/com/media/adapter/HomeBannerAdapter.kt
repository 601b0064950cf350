/*
 * Builds each banner page in code as one ImageView, so no layout file is inflated; the picture
 * comes from a local drawable, not a network load.
 */
package com.media.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.model.bean.BannerItem
import com.youth.banner.adapter.BannerAdapter

/** The home banner's pages: one picture each. */
class HomeBannerAdapter(items: List<BannerItem>) : BannerAdapter<BannerItem, HomeBannerAdapter.Holder>(items) {
    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        /**
         * The image fills the page and center crop trims whatever overflows, so pictures of other
         * shapes are not stretched.
         */
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindView(holder: Holder, data: BannerItem, position: Int, size: Int) {
        // Each bind replaces the recycled page's picture with this item's drawable.
        holder.image.setImageResource(data.imageRes)
    }
}
