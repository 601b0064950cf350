package app.goods.ui

import app.ui.dialog.DeleteConfirmDialog as ConfirmDialog
import com.telderix.home.mine.CallHistoryActivity

class RefreshCallback(
    private val host: CallHistoryActivity
) : ConfirmDialog.OnConfirmListener {
    /**
     * Deletion runs only through the confirm dialog's listener, after the user confirms.
     */
    override fun onConfirm() {
       CallHistoryActivity.deleteSelectedHistory(host)
    }
}
