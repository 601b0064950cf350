/*
 * Grants the permissions, overlay access and default-dialer role that CreateTabTest's setup relies
 * on. The grants go to the Robolectric shadows, so the app's checks pass without any dialog.
 */
package testing

import android.Manifest
import android.provider.Settings
import android.telecom.TelecomManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** Grants everything a call show needs: runtime permissions, overlay and the default dialer. */
fun grantCallShowPermissions() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS,
        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    ShadowSettings.setCanDrawOverlays(true)
    // Making this package the default dialer goes through the TelecomManager shadow; the real
    // system service is not involved.
    shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
}
