/*
 * A dimmed dialog with no enter or exit animation that shows a banner ad and a prompt to open a
 * call setting. Tapping the open text notifies onOpenClickListener and then dismisses the dialog,
 * while the close icon only dismisses it.
 */
package app.callshow.ui

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.settings.actions.BannerAds
import app.ui.dialog.BaseDialog
import com.xy.callshow.streamer.R

class CallSetDialog(context: Context) : BaseDialog(context) {

    private val layoutId = R.layout.dialog_call_set
    var hostContext: Context? = context
    var onOpenClickListener: OnSetClickListener? = null

    interface OnSetClickListener {
        fun onOpenClick()
    }

    override fun getLayoutId(): Int = layoutId

    override fun setupViews() {
        // This cast throws ClassCastException if the dialog was built with a context that is not
        // an Activity, because the banner loader is passed an Activity.
        val activity = hostContext as Activity
        val flAds = findViewById<FrameLayout>(R.id.fl_container)
        BannerAds.loadBanner(activity, flAds)

        findViewById<TextView>(R.id.tv_phone_call_set_open)
            .setOnClickListener {
                // When no listener is set, the tap only dismisses the dialog.
                onOpenClickListener?.onOpenClick()
                dismiss()
            }
        findViewById<ImageView>(R.id.iv_phone_call_set_close)
            .setOnClickListener {
                dismiss()
            }
    }

    override fun getDimAmount(): Float = 0.8f

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null
}
