/*
 * Confirmation dialog for deleting a bill. It loads a banner into its container and closes on
 * cancel; on confirm it calls the deletable hook and then closes. The dialog makes no request
 * itself, because the action comes from whoever sets deletable.
 */
package app.bill

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.settings.actions.BannerAds
import app.ui.dialog.BaseDialog
import com.xy.callshow.streamer.R

class DeleteBillDialog(private val activity:Activity):BaseDialog(activity) {
    override fun setupViews() {
        BannerAds.loadBanner(activity,findViewById<FrameLayout>(R.id.fl_g_a))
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
    override fun getLayoutId(): Int {
        return R.layout.dia_delete
    }
    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }
    override fun getExitAnimator(): AnimatorSet? {
        return null
    }
    override fun getDimAmount(): Float {
        return 0.8f
    }
    /**
     * Assign before the dialog is shown to receive the confirm action.
     */
    var deletable:Deletable?=null
    /**
     * This is not a fun interface, so Kotlin callers implement it with an object expression, not a
     * lambda.
     */
    interface Deletable{
        fun delete()
    }
}
