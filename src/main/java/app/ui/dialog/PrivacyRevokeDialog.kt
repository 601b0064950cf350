/*
 * Shows the consent-withdrawal warning with a banner under it and hands the actual withdrawal to
 * callback. setupViews loads the banner, wires tv_sure and tv_cancel through setOnClick, and then
 * builds the text of tv_content with AgreementSpanBuilder from plain segments around the app's
 * name. Withdrawing consent, clearing data and leaving the app are left entirely to the callback.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.settings.actions.BannerAds
import app.settings.actions.setOnClick
import com.text.span.AgreementSpanBuilder
import com.xy.callshow.streamer.R

/**
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement.
 */
class PrivacyRevokeDialog(val activity: Activity) : BaseDialog(activity) {
    var callback: Callback? = null
    interface Callback {
        fun onConfirm()
    }
    /**
     * The layout must hold fl_container, tv_sure, tv_cancel and tv_content, because each view
     * found is used at once without a null check.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_privacy_revoke
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    /**
     * Dims the screen more than BaseDialog's default of 0.5.
     */
    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun setupViews() {
        // loadBanner needs an Activity, so this dialog takes an Activity rather than a plain
        // Context.
        BannerAds.loadBanner(activity, findViewById<FrameLayout>(R.id.fl_container))
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            // The callback runs before dismiss; with no callback set, confirming only closes the
            // dialog.
            callback?.onConfirm()
            dismiss()
        }
        // Cancel closes the dialog without calling callback, so nothing is withdrawn.
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }
        // The app name is read from the string resource at each of its three places in the text,
        // so the wording follows any change to that resource.
        val tvContent = findViewById<TextView>(R.id.tv_content)
        AgreementSpanBuilder(tvContent).apply {
            // each literal segment: finish the pending one, then start a plain text segment
            newSegment()
            segmentType = 0
            segmentText = "撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对"
            // The app name is placed between the literal segments, so the message reads literal,
            // name, literal, name, literal, name, literal.
            segment(context.getString(com.umeng.umzid.R.string.app_name))
            newSegment()
            segmentType = 0
            segmentText = "隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为"
            segment(context.getString(com.umeng.umzid.R.string.app_name))
            newSegment()
            segmentType = 0
            segmentText = "服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供"
            segment(context.getString(com.umeng.umzid.R.string.app_name))
            newSegment()
            segmentType = 0
            segmentText = "的服务。确定撤销?"
            // The last literal is set without a commitSegment after it; build() runs on that
            // pending segment.
            build()
        }

    }
}
