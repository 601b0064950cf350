/*
 * Binds each Data entry to an item_ring row. It sets the title and singer, loads the cover with
 * rounded corners, and shows play or pause styling from isPlaying. The like icon comes from
 * searching the shared ringLikes list for the same id. It then attaches play, set and like click
 * handlers built from the adapter and the item. onItemClick holds an optional OnRingActionListener
 * for outside code to assign.
 */
package app.ui.fragment

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.home.feed.RingImageClick
import app.home.feed.RingTextClick
import app.home.feed.RingPlayClick
import app.home.feed.ringLikes
import app.settings.actions.setOnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.model.bean.RingListResponse.Data
import com.xy.callshow.streamer.R

class RingAdapter : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.item_ring) {
    override fun convert(helper: BaseViewHolder, item: Data) {
        // Title and singer are written only when non-empty, so otherwise the view keeps whatever
        // text it already shows.
        if (!TextUtils.isEmpty(item.title)) {
            helper.setText(R.id.tv_title, item.title)
        }
        if (!TextUtils.isEmpty(item.singer)) {
            helper.setText(R.id.tv_singer, item.singer)
        }
        val img = helper.getView<ImageView>(R.id.img_cover)
        if (!TextUtils.isEmpty(item.imgurl)) {
            val imageRequest = Glide.with(img).load(item.imgurl)
            imageRequest.transform(RoundedCorners(12))
            imageRequest.into(img)
        }
        // Both branches set the icon and both text colours, so a reused row never keeps another
        // item's playing styling.
        if (item.isPlaying) {
            helper.setImageResource(R.id.iv_play, R.drawable.svg_pause)
            helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.live_bg_color))
            helper.setTextColor(R.id.tv_singer, context.getResources().getColor(R.color.live_bg_color))
        } else {
            helper.setImageResource(R.id.iv_play, R.drawable.svg_play)
            helper.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_222222))
            helper.setTextColor(R.id.tv_singer, context.getResources().getColor(R.color.text_8a8a8a))
        }
        // Look up the stored entry for this ring to show its like state
        val id = item.id
        // Linear scan where the first entry with an equal id wins; Kotlin == also matches a null
        // item id to an entry whose id is null.
        var targ: RingLike? = null
        for (like in ringLikes) {
            if (like.id == id) {
                targ = like
                break
            }
        }
        // liked is nullable, so a missing entry, null or false all show the default icon.
        if (targ != null && targ.liked == true) {
            helper.setImageResource(R.id.iv_like, R.drawable.svg_like_black_selected)
        } else {
            helper.setImageResource(R.id.iv_like, R.drawable.svg_like_black_default)
        }
        // Handlers are re-attached on every bind so each captures the item currently shown; only
        // the play handler also receives the holder.
        helper.itemView.findViewById<ImageView>(R.id.iv_play).setOnClick(RingPlayClick(this, helper, item))
        helper.itemView.findViewById<TextView>(R.id.tv_set).setOnClick(RingTextClick(this, item))
        helper.itemView.findViewById<ImageView>(R.id.iv_like).setOnClick(RingImageClick(this, item))
    }

    /**
     * Exposed as a plain field for Java callers and left null until assigned.
     */
    @JvmField
    var onItemClick: OnRingActionListener? = null

    abstract class OnRingActionListener {
        abstract fun onSetRingtone(bean: Data)
        abstract fun onLikeClick(bean: Data)
        abstract fun onPlay(position: Int, bean: Data)
    }
}
