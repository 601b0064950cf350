/*
 * Reports whether this app's package is the system's current default dialer.
 */
package app.callshow.ui

import android.content.Context
import android.telecom.TelecomManager

fun Context.isDefaultDialer() : Boolean{
    val manager = this.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
    if (manager.defaultDialerPackage !=null){
        return  manager.defaultDialerPackage == this.packageName
    }
    // No default dialer set yields false.
    return false;
}
