/*
 * Shows each WallpaperItem in a list row: it loads the item's url into the row image with Glide,
 * using a cross-fade and rounded corners. It then shows or hides the row's check icon based on the
 * adapter-wide selected flag. Each check icon gets a CheckIconClickListener built from this
 * adapter and the row's holder, and listener stores the OnPositionClickListener callback.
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

/**
 * selected is fixed when the adapter is built, so every row in one adapter gets the same corners
 * and check-icon state.
 */
class WallpaperAdapter(@JvmField val selected: Boolean = false) :
    BaseQuickAdapter<WallpaperItem, BaseViewHolder>(R.layout.adapter_item_wallpaper_mu) {

    @JvmField
    var listener: OnPositionClickListener? = null

    override fun convert(helper: BaseViewHolder, item: WallpaperItem) {
        if (!TextUtils.isEmpty(item.url)) {
            // The corner radius is 12 when selected and 5 otherwise; a null or empty url skips the
            // load.
            Glide.with(helper.itemView).load(item.url).transition(DrawableTransitionOptions.withCrossFade())
                .transform(RoundedCorners(if (selected) 12 else 5))
                .into(helper.getView<View>(R.id.iv_item_wallpaper_local_2_iv) as ImageView)
        }
        if (selected) {
            helper.setVisible(R.id.iv_item_wallpaper_local_2_check, true)
            helper.setImageResource(R.id.iv_item_wallpaper_local_2_check, R.mipmap.icon_selected)
        } else {
            // setGone takes the icon out of the layout instead of leaving blank space.
            helper.setGone(R.id.iv_item_wallpaper_local_2_check, true)
        }
        helper.getView<ImageView>(R.id.iv_item_wallpaper_local_2_check).setOnClickListener(CheckIconClickListener(this, helper))
    }

    interface OnPositionClickListener{
        fun onPositionClick(checkPosition: Int)
    }

}
