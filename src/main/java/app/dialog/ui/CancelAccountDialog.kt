/*
 * Declares only the callback interface, whose implementer provides startExitCountdown; the outer
 * class holds no state.
 */
package app.dialog.ui

/**
 * The cancel-account confirmation; only its listener type is used.
 */
class CancelAccountDialog {
    interface OnCancelListener {
        fun startExitCountdown()
    }
}
