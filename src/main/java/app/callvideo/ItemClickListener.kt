/*
 * Opens CallShowActivity for the tapped row of a CreateListFragment. The selection is passed
 * through static fields on the activity, not through intent extras.
 */
package app.callvideo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.callshow.CallShowActivity
import android.content.Intent
import android.view.View

class ItemClickListener(@JvmField val fragment: CreateListFragment) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        fragment.requireContext().apply {
            val videoItem = fragment.videoList[position]
            val displayMode = fragment.position
            startActivity(Intent(this, CallShowActivity::class.java).apply {
                // Both statics are assigned while the Intent is built, so they are set before the
                // activity starts.
                CallShowActivity.videoConfig = videoItem
                CallShowActivity.displayMode = displayMode
            })
        }
    }
}
