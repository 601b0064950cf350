/*
 * Calls open synchronously on the caller's thread and does nothing else.
 */
package app.privacy.agreement

import android.app.Activity

object AgreementUtils {
    /** Opens an agreement or an information page of the app: [open] runs the step that shows it. */
    fun open(activity: Activity, open: () -> Unit) {
        open()
    }
}
