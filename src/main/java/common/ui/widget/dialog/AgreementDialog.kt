/*
 * Builds the first-run consent dialog from the dialog_agreement layout. AgreementSpanBuilder
 * writes its text one segment at a time, and both buttons call the optional listener. The page
 * extension appends a link segment, colours it and attaches a clickable span. The span starts
 * WebViewActivity, passing the page key as the url extra and the page title as the title extra.
 */
package common.ui.widget.dialog

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.dialog.BaseDialog
import com.quanenia.ikkkle.webpay.WebViewActivity
import com.text.span.AgreementSpanBuilder
import com.xy.callshow.streamer.R

/**
 * The first-run agreement: its text links to the user agreement and the privacy policy pages;
 * 同意 and 不同意 close it and tell [listener]. Back or a touch outside does not close it.
 */
class AgreementDialog(context: Context) : BaseDialog(context) {
    var listener: AgreementListener? = null

    abstract class AgreementListener {
        abstract fun onAgree()
        abstract fun onDisagree()
    }

    override fun getLayoutId(): Int = R.layout.dialog_agreement

    override fun setupViews() {
        // Without this, Back would close the dialog without calling either listener method, so the
        // first-run choice would go unanswered.
        setCancelable(false)
        AgreementSpanBuilder(findViewById(R.id.tv_content)).apply {
            // The app name is read at run time, so the greeting always matches R.string.app_name.
            segment("欢迎使用" + context.getString(R.string.app_name) + "！我们非常重视您的个人信息和隐私保护。使用前请仔细阅读")
            page("《用户协议》", "user_agreement", "用户协议")
            segment("和")
            page("《隐私政策》", "privacy_agreement", "隐私政策")
            segment("。点击“同意”即表示您已阅读并同意上述协议。")
            build()
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // Both buttons dismiss before calling the listener; with a null listener a button only
            // closes the dialog.
            dismiss()
            listener?.onAgree()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            listener?.onDisagree()
        }
    }

    /** A link that opens the page whose address is stored under [key], as login and settings do. */
    private fun AgreementSpanBuilder.page(text: String, key: String, title: String) {
        segment(text)
        segmentColor = ContextCompat.getColor(context, R.color.color_10C6FF)
        appendSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", key).putExtra("title", title))
            }
        })
    }
}
