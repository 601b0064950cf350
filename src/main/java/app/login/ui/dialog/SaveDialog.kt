/*
 * A Dialog holding a nullable save callback; historyAction must be set before the save button is
 * clicked.
 */
package app.login.ui.dialog

import android.app.Dialog
import android.content.Context

/** A dialog whose save button (SaveButtonListener) runs [historyAction] and closes it. */
open class SaveDialog(context: Context) : Dialog(context) {
    var historyAction: HistoryAction? = null

    interface HistoryAction {
        fun save()
    }
}
