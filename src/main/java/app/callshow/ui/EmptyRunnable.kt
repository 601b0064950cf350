package app.callshow.ui

import app.ui.dialog.AppDialog

/**
 * Callback that does nothing, for dialog actions needing no follow-up.
 */
class EmptyRunnable : AppDialog.Callback {
    override fun run() {}
}
