package app.ui.fragment

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.loader.image.ImageLoader
import app.transform.image.RoundCornerTransform
import app.util.ext.CreateBillContinuation
import app.widget.recycler.adapter.base.BaseRecyclerAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ringdata.bean.RingListBean.Data
import com.xy.callshow.streamer.R

class RingAdapter : BaseRecyclerAdapter<Data, BaseViewHolder>(R.layout.item_ring) {
    override fun convert(helper: BaseViewHolder, item: Data) {
        if (!TextUtils.isEmpty(item.title)) {
            helper.setText(R.id.tv_title, item.title)
        }
        if (!TextUtils.isEmpty(item.singer)) {
            helper.setText(R.id.tv_singer, item.singer)
        }
        val img = helper.getView<ImageView>(R.id.img_cover)
        if (!TextUtils.isEmpty(item.imgurl)) {
            val imageRequest = ImageLoader.getInstance().load(item.imgurl)
            imageRequest.transform(RoundCornerTransform(12))
            imageRequest.into(img, null)
        }
        // A playing row shows the pause icon and the highlight color on title and singer; other
        // rows show the play icon with the default colors.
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
        // The first stored entry with a matching id wins; a ring with no entry shows as not liked.
        var targ: AlarmItem? = null
        // Scans the whole list on every bind, so the cost grows with the list size.
        for (alarmItem in HistoryPopup.getAlarmList()) {
            if (alarmItem.id == id) {
                targ = alarmItem
                break
            }
        }
        // liked is a nullable Boolean, so only an explicit true selects the liked icon.
        if (targ != null && targ.liked == true) {
            helper.setImageResource(R.id.iv_like, R.drawable.svg_like_black_selected)
        } else {
            helper.setImageResource(R.id.iv_like, R.drawable.svg_like_black_default)
        }
        // Click handlers are set again on each bind, so they capture this bind's item and holder.
        CreateBillContinuation.setOnClick(helper.itemView.findViewById<ImageView>(R.id.iv_play), RingHolderClick(this, helper, item))
        CreateBillContinuation.setOnClick(helper.itemView.findViewById<TextView>(R.id.tv_set), RingTextClick(this, item))
        CreateBillContinuation.setOnClick(helper.itemView.findViewById<ImageView>(R.id.iv_like), RingImageClick(this, item))
    }

    @JvmField
    var listener: EmptyRingCallback? = null

    interface EmptyRingCallback {
        fun onPlay(data: Data?)
        fun onSet(data: Data?)
        fun onLike(pos: Int, data: Data?)
    }
}
