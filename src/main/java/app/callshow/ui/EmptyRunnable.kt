/*
 * Supplies a CallPhoneDialog callback whose run does nothing when invoked.
 */
package app.callshow.ui

import app.ui.dialog.CallPhoneDialog

class EmptyRunnable : CallPhoneDialog.Callback {
    override fun run() {}
}
