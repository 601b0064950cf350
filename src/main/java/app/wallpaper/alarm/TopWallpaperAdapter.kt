/*
 * Fills item_media rows from untyped items that must be WallpaperItems, loading each url into the
 * image view with a cross-fade and corners rounded by 5 pixels.
 */
package app.wallpaper.alarm

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.callshow.streamer.R

class TopWallpaperAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_media) {

    override fun convert(holder: BaseViewHolder, item: Any?) {
        // Any item that isn't a WallpaperItem, null included, throws ClassCastException here.
        val bean = item as WallpaperItem
        // With a null or empty path the image view is left as it was, keeping whatever it last
        // showed.
        if (!TextUtils.isEmpty(bean.url)) {
            // Glide.with the item view ties the request to that view's lifecycle, and into() on a
            // recycled view first cancels the request still pending for it.
            Glide.with(holder.itemView).load(bean.url).transition(DrawableTransitionOptions.withCrossFade())
                .transform(RoundedCorners(5)).into(holder.getView<View>(R.id.image) as ImageView)

        }
    }


}
