package app.bill

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.settings.actions.BannerAds
import app.ui.dialog.BaseDialog
import com.xy.callshow.streamer.R

class WeatherSelectionState(private val activity:Activity):BaseDialog(activity) {
    override fun initViews() {
        BannerAds.showBannerAd(activity,findViewById<FrameLayout>(R.id.fl_g_a))
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The callback runs before closing; with no Deletable set, confirm only closes, same
            // as cancel.
            deletable?.delete()
            dismiss()
        }
    }
    override fun layoutId(): Int {
        return R.layout.dia_delete
    }
    override fun enterAnimator(): AnimatorSet? {
        return null
    }
    override fun exitAnimator(): AnimatorSet? {
        return null
    }
    override fun dimAmount(): Float {
        return 0.8f
    }
    /**
     * Assign before the dialog is shown to receive the confirm action.
     */
    var deletable:Deletable?=null
    interface Deletable{
        fun delete()
    }
}
