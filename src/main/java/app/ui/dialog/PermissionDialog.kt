/*
 * Explains why a permission or a paid service is needed before the caller asks for it, and shows a
 * banner meanwhile. setupViews loads the banner into fl_container, picks the message from type
 * (and for type 7 the button labels too), and then wires the two buttons. Only bt_quit runs
 * callback, so the caller's actual request must live in onConfirm. RingActionListener uses type 7
 * this way before it opens the subscription page.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.settings.actions.BannerAds
import com.xy.callshow.streamer.R

/**
 * @ClassName : PermissionDialog
 */
class PermissionDialog(context: Context,var type: Int) :
    BaseDialog(context) {
    /**
     * Read only when bt_quit is clicked, so it may be set at any time before that click, even
     * after show.
     */
    var callback: Callback? = null
    /**
     * Holds the constructor context; setupViews casts it to Activity.
     */
    var mContext: Context? = context

    interface Callback {
        fun onConfirm()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission
    }

    /**
     * Both animators are null, so no enter animation plays when the dialog starts.
     */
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
        // A context that is not an Activity makes this cast throw, so the dialog must be built
        // from an Activity.
        BannerAds.loadBanner(mContext as Activity, findViewById<FrameLayout>(R.id.fl_container))

        // type picks the message. Only 1, 2, 3, 5, 6 and 7 set text; 4 or any other value leaves
        // the layout's own text.
        if (type == 1) {
            // The app name is read from the string resource at runtime, so the messages for types
            // 1 and 6 follow whatever that resource holds.
            findViewById<TextView>(com.xy.callshow.streamer.R.id.tv_content).text =
                "“${mContext?.resources?.getString(com.umeng.umzid.R.string.app_name)}”请求访问您的照片与音视频，用于用户来电视频、铃声的播放和显示"
        } else if (type == 2) {
            findViewById<TextView>(com.xy.callshow.streamer.R.id.tv_content).text =
                "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
        } else if (type == 3) {
            findViewById<TextView>(com.xy.callshow.streamer.R.id.tv_content).text =
                "需要访问您的“定位权限”，基于您的位置信息提供当地天气信息，请开启权限"
        }  else if (type == 5) {
            findViewById<TextView>(com.xy.callshow.streamer.R.id.tv_content).text =
                "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
        } else if (type == 6) {
            findViewById<TextView>(com.xy.callshow.streamer.R.id.tv_content).text =
                "“${mContext?.resources?.getString(com.umeng.umzid.R.string.app_name)}”需要获取您的设备信息权限,用于读取设备号码，保证您的图片、音视频在手机上正常使用"
        }
        else if (type == 7) {
            // Only type 7 relabels the buttons, to "refuse" and "agree"; other types keep the
            // layout's labels.
            findViewById<TextView>(com.xy.callshow.streamer.R.id.tv_content).text =
                "开通连续包月业务即可设置彩铃，是否开通？"
            // Labels and text are set in setupViews, which runs once from onCreate, so changing
            // type after the dialog was first shown changes neither of them.
            findViewById<TextView>(com.xy.callshow.streamer.R.id.bt_cancle).text =
                "拒绝"
            findViewById<TextView>(com.xy.callshow.streamer.R.id.bt_quit).text =
                "同意"
        }

        // bt_quit confirms by running the callback before dismiss; bt_cancle only dismisses.
        findViewById<TextView>(com.xy.callshow.streamer.R.id.bt_quit).setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(com.xy.callshow.streamer.R.id.bt_cancle).setOnClickListener {
            dismiss()
        }


    }


}
