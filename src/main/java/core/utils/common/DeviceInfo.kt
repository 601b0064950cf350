/*
 * Reads device_id from the AppUtils preferences. When it is empty, a random UUID is stored and
 * returned, and every later call returns that stored value.
 */
package core.utils.common

import base.util.AppUtils
import java.util.UUID

object DeviceInfo {
    /** An id made for this installation on first use and kept in the preferences. */
    fun getUniqueDeviceId(): String {
        var id = AppUtils.getString("device_id")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            AppUtils.putString("device_id", id)
        }
        return id
    }
}
