/*
 * Links the delete confirmation dialog to CallHistoryActivity: confirming calls its static
 * deleteSelectedHistory with the host given at construction.
 */
package app.goods.ui

import app.ui.dialog.DeleteConfirmDialog
import com.telderix.home.mine.CallHistoryActivity

class DeleteSelectedListener(
    private val host: CallHistoryActivity
) : DeleteConfirmDialog.OnConfirmListener {
    /**
     * Deletion runs only through the confirm dialog's listener, after the user confirms.
     */
    override fun onConfirm() {
       CallHistoryActivity.deleteSelectedHistory(host)
    }
}
