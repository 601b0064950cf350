/*
 * Shows a two-button confirmation dialog. The confirm button notifies the optional listener and
 * then dismisses; the cancel button only dismisses. It has no enter or exit animation and dims the
 * window behind it.
 */
package app.callshow.ui2

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView

import com.xy.callshow.streamer.R

import app.ui.dialog.BaseDialog

class ConfirmDialog(mActivity: Activity) : BaseDialog(mActivity) {

    /**
     * When null, confirming just closes the dialog.
     */
    var listener: OnConfirmListener? = null

    override fun getLayoutId() = R.layout.dialog_confirm

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { this.dismiss() }
        findViewById<TextView>(R.id.tv_out).setOnClickListener {
            listener?.onConfirm()
            this.dismiss()
        }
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

    interface OnConfirmListener{
        fun onConfirm()
    }
}
