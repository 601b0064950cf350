/*
 * Shows a short like or unlike notice over a heavily dimmed screen and closes itself. setupViews
 * picks the text from isLiked and posts a delayed dismiss, and there are no buttons to press.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.os.Handler
import android.widget.TextView
import com.xy.callshow.streamer.R

/**
 * @ClassName : LikeResultDialog
 * @Description : 喜欢结果提示弹窗
 */
class LikeResultDialog(context: Context, var isLiked: Boolean?) : BaseDialog(context) {
    /**
     * The popup dismisses itself 1500 ms after setupViews runs, whatever the user does.
     */
    override fun setupViews(){
        // Only true shows the added text; false and null both show the cancelled text.
        if(isLiked == true){
            findViewById<TextView>(R.id.tv_like).text = "已添加喜欢"
        }else {
            findViewById<TextView>(R.id.tv_like).text = "已取消喜欢"
        }
//设置1.5秒后触发关闭弹窗
        Handler().postDelayed({
            //你要关闭弹窗的代码
            dismiss()
        }, 1500) // 1500是延时长度
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_like
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    /**
     * 0.8 dims the screen more than BaseDialog's default of 0.5.
     */
    override fun getDimAmount(): Float {
        return 0.8f
    }
}
