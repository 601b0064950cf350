package app.wallpaper.alarm

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.adapter.base.quick.core.BaseListAdapter
import app.graphics.transform.RoundTransform
import app.image.loader.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * selected draws larger rounded corners (12 versus 5) and shows the check icon on every row.
 */
class WallpaperAdapter(@JvmField val selected: Boolean = false) :
    BaseListAdapter<WallpaperItem>(R.layout.adapter_item_wallpaper_mu) {

    @JvmField
    var listener: OnPositionClickListener? = null

    override fun convert(helper: BaseViewHolder, item: WallpaperItem) {
        if (!TextUtils.isEmpty(item.url)) {
            val request = ImageLoader.with()
                .load(item.url)
            request.crossFade = true
            request.transform(RoundTransform(if (selected) 12 else 5))
            request.into(helper.getView<View>(R.id.iv_item_wallpaper_local_2_iv) as ImageView, null)
        }
        if (selected) {
            helper.setVisible(R.id.iv_item_wallpaper_local_2_check, true)
            helper.setImageResource(R.id.iv_item_wallpaper_local_2_check, R.mipmap.icon_selected)
        } else {
            // Gone, not invisible, so an unselected row's check icon takes no space and cannot be
            // tapped.
            helper.setGone(R.id.iv_item_wallpaper_local_2_check, true)
        }
        // A new listener is set on each bind, so the position is read when the icon is clicked
        // rather than when the row is bound.
        helper.getView<ImageView>(R.id.iv_item_wallpaper_local_2_check).setOnClickListener(WallpaperClickListener(this, helper))
    }

    interface OnPositionClickListener{
        fun onPositionClick(checkPosition: Int)
    }

}
