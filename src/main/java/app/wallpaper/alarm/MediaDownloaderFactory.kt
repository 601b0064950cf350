package app.wallpaper.alarm

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.callshow.streamer.R
import app.adapter.core.base.provider.BaseItemProvider
import app.image.core.ImageLoader
import app.transform.core.CornerTransform

class MediaDownloaderFactory : BaseItemProvider(R.layout.item_media) {

    override fun convert(holder: BaseViewHolder, item: Any?) {
        // Any item that isn't a WallpaperItem, null included, throws ClassCastException here.
        val bean = item as WallpaperItem
        // With a null or empty path the image view is left as it was, keeping whatever it last
        // showed.
        if (!TextUtils.isEmpty(bean.imagePath)) {
            val transpant = ImageLoader.with().load(bean.imagePath)
            transpant.isCrossFade = true
            transpant.transform(CornerTransform(5))
            transpant.into(holder.getView<View>(R.id.image) as ImageView, null)

        }
    }


}
