/*
 * Binds each VideoItem to item_local_video. Glide loads a thumbnail from the item's content Uri,
 * and the duration, read as milliseconds, is written as mm:ss. For example, 95000 gives 01:35:
 * 95000/60000 is 1 and 95000/1000%60 is 35. Minutes do not wrap at an hour.
 */
package feature.adapter.impl

import android.widget.ImageView
import app.callshow.data.VideoItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.callshow.streamer.R

/** The grid of the device's 15-30 s videos: thumbnail and length. */
class LocalVideoAdapter : BaseQuickAdapter<VideoItem, BaseViewHolder>(R.layout.item_local_video) {
    override fun convert(holder: BaseViewHolder, item: VideoItem) {
        Glide.with(context).load(item.contentUri).into(holder.getView<ImageView>(R.id.iv_thumb))
        holder.setText(R.id.tv_duration, String.format("%02d:%02d", item.duration / 60000, item.duration / 1000 % 60))
    }
}
