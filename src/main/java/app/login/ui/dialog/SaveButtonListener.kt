/*
 * Handles the save dialog's button: it runs the dialog's HistoryAction, and save returns before
 * the dialog is dismissed.
 */
package app.login.ui.dialog

import android.view.View

class SaveButtonListener(@JvmField val dialog: SaveDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        // Throws if historyAction is null, and the dialog then stays open.
        val historyAction = dialog.historyAction!!
        historyAction.save()
        dialog.dismiss()
    }
}
