package app.common.thread

import app.base.util.TimeSelectionState

/** Posts work to the main thread: TimeSelectionState.runOnUiThread under the name the download listeners use. */
object UiHandler {
    fun post(block: () -> Unit) = TimeSelectionState.runOnUiThread(block)
}
