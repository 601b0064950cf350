/*
 * Looks up the current phone number through a remote service and shows province, city and carrier
 * in the call screen's location label, giving up silently on any failure.
 */
package app.callshow.ui

import android.widget.TextView
import app.net.api.ApiProvider
import com.app.incall.CallActivity
import com.xy.callshow.streamer.R

suspend fun CallActivity.loadPhoneAddress() {
    val result = try {
        val map = HashMap<String, Any?>()
        map["number"] = phoneNumber!!
        val service =
            ApiProvider(5).getService()
        service.queryPhoneAddress(map)
    } catch (e: Exception) {
        // A null phone number, which makes the non-null assertion throw, or a failed request ends
        // the lookup here with the label left unchanged.
        return
    }
    try {
        if (result.data != null) {
            findViewById<TextView>(R.id.tv_call_loc).text =
                StringBuilder().append(result.data?.province).append(result.data?.city)
                        .append(' ').append(result.data?.sp).toString()
        }
    } catch (e: Exception) {

    }
}
