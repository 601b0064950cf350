/*
 * A CallPhoneDialog callback whose run method does nothing when invoked.
 */
package app.callshow.ui

import app.ui.dialog.CallPhoneDialog

class NoOpCallback : CallPhoneDialog.Callback {
    override fun run() {}
}
