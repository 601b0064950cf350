/*
 * Shows a dialog that loads a banner ad into its container when created and closes when either of
 * two views is tapped. Only the close view notifies the optional listener before dismissing.
 */
package app.calc.science

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.settings.actions.BannerAds
import com.xy.callshow.streamer.R

class ContainerDialog(val activity: Activity) : Dialog(activity,R.style.VipStyle), View.OnClickListener {

    /**
     * Optional; when null, the close view still dismisses the dialog but no one is told.
     */
    var listener: OnConfirmListener? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping the ad layout dismisses without calling onClosed.
            R.id.layout_ad -> {
                dismiss()
            }
            R.id.tv_close -> {
                listener?.onClosed()
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_container_view)
        // Outside taps and the back key also dismiss without calling onClosed.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        findViewById<TextView>(R.id.layout_ad).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_close).setOnClickListener(this)
        BannerAds.loadBanner(activity, findViewById<FrameLayout>(R.id.fl_container))
    }

    interface OnConfirmListener {
        fun onClosed()
    }
}
