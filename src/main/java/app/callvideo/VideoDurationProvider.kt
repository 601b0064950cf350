package app.callvideo

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.callshow.data.MediaDownloaderFactory
import app.callshow.data.VideoItem
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import base.util.AppUtils
import com.xy.callshow.streamer.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoDurationProvider : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.fragment_clock_listitem_type) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val videoItem = item as VideoItem
        if (videoItem.path != null) {
            val mediaDownloader = MediaDownloaderFactory.create(context)
            // The thumbnail is looked up by id; the path only gates the lookup, and nothing loads
            // when it returns null.
            val bitmap = mediaDownloader.getThumbnail(videoItem.id)
            bitmap?.let {
                Glide.with(context).load(it).transform(RoundedCorners(12)).into(holder.getView<View>(R.id.clockTypeIconIV) as ImageView)
            }
        }
        // Duration is in milliseconds, shown as minutes and seconds
        val second = (videoItem.duration / 1000) % 60
        val minute = String.format("%02d", videoItem.duration / 60000)
        // Pads to two digits: 125000 ms is 125 s, shown as "02:05".
        if (second < 10) {
            holder.setText(R.id.clockType, "$minute:0$second")
        } else {
            holder.setText(R.id.clockType, "$minute:$second")
        }

        // Without a network connection the selected call video is cleared
        if (!AppUtils.isNetworkAvailable()) {
            // Runs on every bind, so one offline bind clears the stored selection for all rows.
            AppUtils.putString("CallPhoneVideo", "")
        }
        if (videoItem.path.toString() == AppUtils.getString("CallPhoneVideo")) {
            holder.setVisible(R.id.clockItemRelativeLayout, true)
        } else {
            holder.setVisible(R.id.clockItemRelativeLayout, false)
        }
    }
}
