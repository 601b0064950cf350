/*
 * Offers two actions for one ring, with the ring's title from data on top, and hands the choice to
 * setRingListener; the dialog itself sets nothing.
 */
package app.ui.dialog

import android.app.Activity
import android.widget.TextView
import com.model.bean.RingListResponse
import com.xy.callshow.streamer.R

/**
 * What to do with a ring: set it as the phone's ringtone, or as the 彩铃 heard by callers.
 */
class RingActionDialog(activity: Activity, private val data: RingListResponse.Data) : BaseDialog(activity) {
    var setRingListener: OnActionListener? = null

    interface OnActionListener {
        fun onSetRingtone()
        fun onSetColorRing()
    }

    override fun getLayoutId(): Int = R.layout.dialog_set_ring

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_ring_title).text = data.title
        findViewById<TextView>(R.id.tv_set_ring).setOnClickListener {
            // Unlike the confirm dialogs, this one closes before the listener runs. A dialog the
            // listener opens, such as the PermissionDialog of RingActionListener, therefore does
            // not appear on top of this one.
            dismiss()
            setRingListener?.onSetRingtone()
        }
        findViewById<TextView>(R.id.tv_set_cl).setOnClickListener {
            dismiss()
            setRingListener?.onSetColorRing()
        }
    }
}
