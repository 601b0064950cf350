/*
 * Gives every dialog one build order: onCreate sets the subclass's layout first, then dims and
 * sizes the window, and only then calls setupViews, so the views that setupViews looks up already
 * exist. onStart plays getEnterAnimator on the window's decor view each time the dialog starts.
 * The base returns null, so nothing plays unless a subclass overrides it.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.xy.callshow.streamer.R

/**
 * Base of the app's centred dialogs: the subclass gives the layout and wires its views in
 * [setupViews]; the window is dimmed by [getDimAmount] and is [getWidthPercent] of the screen wide.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.VipStyle) {
    abstract fun getLayoutId(): Int
    abstract fun setupViews()

    open fun getEnterAnimator(): AnimatorSet? = null
    open fun getExitAnimator(): AnimatorSet? = null
    open fun getDimAmount(): Float = 0.5f
    open fun getWidthPercent(): Float = 0.85f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.setDimAmount(getDimAmount())
        // The width is the screen width times getWidthPercent, truncated: a 1080 px wide screen
        // with the default 0.85 gives 918 px. The height follows the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * getWidthPercent()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.apply {
            setTarget(window?.decorView)
            start()
        }
    }
}
