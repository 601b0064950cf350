package core.utils.common

import android.view.View
import app.settings.actions.setOnClick

/**
 * Runs an [Action] when a view is clicked.
 */
object AlarmItem {
    interface Action {
        fun onAction()
    }

    fun bind(view: View, action: Action) {
        view.setOnClick { action.onAction() }
    }
}
