/*
 * Supplies a confirm listener for the ring result dialog that does nothing.
 */
package app.home.feed

import app.ui.dialog.RingResultDialog

class EmptyCallbackListener : RingResultDialog.OnConfirmListener {
    override fun onConfirm() {}
}
