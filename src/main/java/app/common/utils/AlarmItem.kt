package app.common.utils

import android.view.View
import app.settings.actions.setOnClick

/**
 * Runs a [Callback] when a view is clicked.
 */
object AlarmItem {
    interface Callback {
        fun onClick()
    }

    fun setClick(view: View, callback: Callback) {
        view.setOnClick { callback.onClick() }
    }
}
