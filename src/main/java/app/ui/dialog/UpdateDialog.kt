/*
 * Shows the new version's title and notes and, on the update button, opens downloadUrl in whatever
 * app handles it. mustUpdate removes every way to close the dialog: it cannot be cancelled, the
 * later button is gone, and the update button leaves the dialog showing.
 */
package app.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.xy.callshow.streamer.R

/**
 * Offers the new version [versionId]: [versionBody] tells what changed, "立即更新" opens
 * [downloadUrl]. A [mustUpdate] version cannot be put off.
 */
class UpdateDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun setupViews() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        val later = findViewById<TextView>(R.id.tv_cancel)
        later.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        later.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // NEW_TASK lets this start an activity from a context that is not an Activity.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            // A must-update dialog stays showing, so on returning to the app the update choice is
            // still the only one.
            if (!mustUpdate) dismiss()
        }
    }
}
