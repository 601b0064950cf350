/*
 * Sends a click to the adapter's listener with the row's position taken at click time; with no
 * listener set the click does nothing.
 */
package app.wallpaper.alarm

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CheckIconClickListener(val adapter: WallpaperAdapter, val viewHolder: BaseViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        // adapterPosition can be -1 (NO_POSITION) if the row was removed.
        adapter.listener?.onPositionClick(viewHolder.adapterPosition)
    }
}
