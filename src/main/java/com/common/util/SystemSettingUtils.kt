/*
 * Opens system settings screens, both with request code 101, so a result handler cannot tell which
 * of them returned; getRomVersion reads a MIUI system property by reflection.
 */
package com.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The system screens where the user grants this app's permissions. */
object SystemSettingUtils {
    /** This app's page in the system settings. */
    fun openAppSettings(activity: Activity) {
        activity.startActivityForResult(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)), 101
        )
    }

    /** The system settings, for when no screen of this app's permissions is known. */
    fun openFallbackSettings(activity: Activity) {
        activity.startActivityForResult(Intent(Settings.ACTION_SETTINGS), 101)
    }

    /** The MIUI version ("V9", ...), or null on other systems. */
    fun getRomVersion(): String? = try {
        // SystemProperties is not public API, so it is reached by reflection; a null or empty
        // value is returned as null.
        val value = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, "ro.miui.ui.version.name") as String?
        if (value.isNullOrEmpty()) null else value
    } catch (e: Exception) {
        // Any reflection failure also gives null, the same result as a system without the
        // property.
        null
    }
}
