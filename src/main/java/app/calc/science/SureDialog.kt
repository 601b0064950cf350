/*
 * Shows a confirmation dialog that closes when its sure button is tapped, when touched outside, or
 * on back.
 */
package app.calc.science

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.xy.callshow.streamer.R

class SureDialog(activity: Activity) : Dialog(activity, R.style.VipStyle) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_sure_dialog)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The button only dismisses; no result is reported back to whoever opened the dialog.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
        }
    }
}
