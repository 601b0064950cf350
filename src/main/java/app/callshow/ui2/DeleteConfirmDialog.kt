/*
 * Shows a delete confirmation dialog. The overrides give it its layout, no enter or exit animators
 * and a 0.8 dim. setupViews wires two buttons: cancel only dismisses, while delete calls
 * deleteListener and then dismisses.
 */
package app.callshow.ui2

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView

import com.xy.callshow.streamer.R

import app.ui.dialog.BaseDialog

class DeleteConfirmDialog(activity: Activity) : BaseDialog(activity) {
    interface OnDeleteListener {
        fun delete()
    }
    var deleteListener: OnDeleteListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_delete_confirm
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


    override fun setupViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            dismiss()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener{
            // With no listener set, tapping delete only closes the dialog.
            deleteListener?.delete()
            dismiss()
        }
    }
}
