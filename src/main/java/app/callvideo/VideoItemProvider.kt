package app.callvideo

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.callshow.data.VideoItem
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import base.util.AppUtils
import com.xy.callshow.streamer.R

class VideoItemProvider : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.fragment_clock_listitem) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val videoItem = item as VideoItem
        if (videoItem.path != null) {
            Glide.with(context).load(videoItem.path).transform(RoundedCorners(12)).into(holder.getView<View>(R.id.clockIconIV) as ImageView)
        }

        // Without a network connection the selected call video is cleared
        if (!AppUtils.isNetworkAvailable()) {
            // Runs on every bind, so one offline bind clears the stored selection for all rows.
            AppUtils.putString("CallPhoneVideo", "")
        }
        // Only the row whose path equals the stored selection is shown as chosen; a null path
        // compares as the text "null".
        if (videoItem.path.toString() == AppUtils.getString("CallPhoneVideo")) {
            holder.setVisible(R.id.clockItemRelativeLayout, true)
        } else {
            holder.setVisible(R.id.clockItemRelativeLayout, false)
        }
    }
}
