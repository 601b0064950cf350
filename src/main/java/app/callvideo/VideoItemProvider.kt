package app.callvideo

import android.view.View
import android.widget.ImageView
import app.adapter.BaseListAdapter
import app.callshow.data.VideoItem
import app.image.RoundCornerTransform
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.utils.ListUtils
import app.utils.NetworkUtils

class VideoItemProvider : BaseListAdapter<Any, BaseViewHolder>(R.layout.fragment_clock_listitem) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val videoItem = item as VideoItem
        if (videoItem.path != null) {
            Glide.with(context).load(videoItem.path).transform(RoundCornerTransform(12)).into(holder.getView<View>(R.id.clockIconIV) as ImageView)
        }

        // Without a network connection the selected call video is cleared
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Runs on every bind, so one offline bind clears the stored selection for all rows.
            ListUtils.putString("CallPhoneVideo", "")
        }
        // Only the row whose path equals the stored selection is shown as chosen; a null path
        // compares as the text "null".
        if (videoItem.path.toString() == ListUtils.getString("CallPhoneVideo")) {
            holder.setVisible(R.id.clockItemRelativeLayout, true)
        } else {
            holder.setVisible(R.id.clockItemRelativeLayout, false)
        }
    }
}
