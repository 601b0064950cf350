/*
 * Takes the date chosen in the picker, writes it as yyyy-MM-dd to the tv_time view and the
 * billDate field of AddBillActivity, and then logs the appendBillDate analytics event.
 */
package app.ui.fragment.bill

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.telderix.home.accoun.AddBillActivity
import com.umeng.analytics.MobclickAgent
import com.xy.callshow.streamer.R
import java.text.SimpleDateFormat
import java.util.Date

class DatePickerListener(private val activity: AddBillActivity) :
    OnTimeSelectListener {

    override fun onTimeSelect(date: Date?, v: View?) {
        // The same yyyy-MM-dd string is shown and stored in billDate. A null date would make
        // format throw.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val timeView = activity.findViewById<TextView>(R.id.tv_time)
        timeView.text = sdf.format(date)
        activity.billDate = sdf.format(date)
        // The event is logged only after both format calls have succeeded.
        MobclickAgent.onEvent(activity, "appendBillDate");
    }
}
