/*
 * A stateless object: post returns whatever MainThread.runOnUiThread returns for the block.
 */
package app.common.thread

import app.base.util.MainThread

/** Posts work to the main thread: MainThread.runOnUiThread under the name the download listeners use. */
object UiHandler {
    fun post(block: () -> Unit) = MainThread.runOnUiThread(block)
}
