/*
 * Hands blocks to the main looper's queue, so any thread can schedule UI work. A block is always
 * queued and never run inline, even when it is posted from the main thread.
 */
package app.base.util

import android.os.Handler
import android.os.Looper

object MainThread {
    private val handler = Handler(Looper.getMainLooper())

    /** Runs [block] on the main thread. */
    fun runOnUiThread(block: () -> Unit) {
        handler.post(block)
    }
}
