/*
 * Lets the in-call screen reply by text: it shows the number, and the send button sends the typed
 * text as one SMS through the default SmsManager, shows a toast and closes.
 */
package app.ui.dialog

import android.telephony.SmsManager
import android.widget.EditText
import android.widget.TextView
import app.settings.actions.showToast
import com.app.incall.CallActivity
import com.xy.callshow.streamer.R

/** The SMS quick reply of the in-call screen: a text, sent to [phone] by the phone's SMS service. */
class SmsReplyDialog(val activity: CallActivity, val phone: String?) : BaseDialog(activity) {

    override fun getLayoutId() = R.layout.dialog_sms_reply

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_sms_phone).text = phone
        findViewById<TextView>(R.id.tv_sms_send).setOnClickListener {
            val text = findViewById<EditText>(R.id.et_sms_content).text.toString()
            // Empty text, or a null or empty number, makes send do nothing, and the dialog stays
            // open.
            if (text.isEmpty() || phone.isNullOrEmpty()) return@setOnClickListener
            // No sent or delivery intents are passed, so the toast below follows the hand-off to
            // SmsManager, not a confirmed delivery.
            SmsManager.getDefault().sendTextMessage(phone, null, text, null, null)
            showToast("短信已发送")
            dismiss()
        }
    }
}
