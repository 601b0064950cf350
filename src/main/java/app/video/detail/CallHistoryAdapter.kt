/*
 * Binds each item of a fixed list to an item_call_history row. Glide loads the cover from pvurl,
 * and the tv_current marker shows only when the cached video path for the item's url equals the
 * string stored under "CallPhoneVideo". Selection lives in the items themselves through
 * setSelected. Every check change is reported to checkStateHandler together with the box that
 * changed, so a listener can collect the chosen entries.
 */
package app.video.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.cache.CallShowMediaCache
import base.util.AppUtils
import com.bumptech.glide.Glide
import com.model.bean.VideoListResponse
import com.xy.callshow.streamer.R

/**
 * The grid of call shows once set: cover and name, the current one marked. While [editMode] is
 * false each item has a check box instead of opening the video.
 */
class CallHistoryAdapter(private val context: Context, private val list: List<VideoListResponse.DataDTO>) :
    RecyclerView.Adapter<CallHistoryAdapter.Holder>() {
    /**
     * Read only while binding, so after changing it the adapter has to be notified before rows
     * switch between tapping and checking.
     */
    var editMode = true
    var checkStateHandler: OnCheckChangedListener? = null
    var onItemClickListener: OnItemClickListener? = null

    interface OnCheckChangedListener {
        fun onCheckChanged(historyIds: String, checkBox: CheckBox?)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.iv_cover)
        val name: TextView = view.findViewById(R.id.tv_name)
        val current: TextView = view.findViewById(R.id.tv_current)
        val check: CheckBox = view.findViewById(R.id.cb_select)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_call_history, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        Glide.with(context).load(item.pvurl).into(holder.cover)
        holder.name.text = item.nm
        val current = CallShowMediaCache.getVideoPath(item.url) == AppUtils.getString("CallPhoneVideo")
        holder.current.visibility = if (current) View.VISIBLE else View.GONE
        holder.check.visibility = if (editMode) View.GONE else View.VISIBLE
        // Detached before isChecked is set; otherwise restoring a recycled box would fire the
        // listener of the item it showed before and change that item's selection.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = item.isSelected()
        holder.check.setOnCheckedChangeListener { box, checked ->
            item.setSelected(checked)
            checkStateHandler?.onCheckChanged(item.id ?: "", box as CheckBox)
        }
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time so it follows later moves, and during a removal
            // it can be NO_POSITION (-1).
            if (editMode) onItemClickListener?.onItemClick(it, holder.adapterPosition) else holder.check.toggle()
        }
    }
}
