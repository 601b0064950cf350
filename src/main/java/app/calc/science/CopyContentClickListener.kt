/*
 * Copies the number shown in the dialog's tv_result view to the system clipboard as plain text,
 * shows a short toast and then closes the dialog.
 */
package app.calc.science

import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.telderix.app.CallShowApplication
import com.xy.callshow.streamer.R

class CopyContentClickListener(private val dialog: CapitalAmountDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val calNumberText =
            (dialog.findViewById<View>(R.id.tv_result) as TextView).text.toString()
        val clipboard =
            (CallShowApplication.getInstance().getSystemService("clipboard") as ClipboardManager)
        // An empty result is copied as "0", so the clip always holds a number.
        val clip = ClipData.newPlainText(
            "Label",
            if (TextUtils.isEmpty(calNumberText)) "0" else calNumberText
        )
        clipboard.setPrimaryClip(clip)
        Toast.makeText(CallShowApplication.getInstance(), "复制成功", Toast.LENGTH_SHORT).show()
        // The dialog is dismissed only after the clip is set and the toast is shown.
        dialog.dismiss()
    }
}
