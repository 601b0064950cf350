package app.home.feed

import app.ui.dialog.RingPlayDialog

/**
 * A listener that ignores onCallback and holds no state.
 */
class EmptyCallbackListener : RingPlayDialog.OnPlayListener {
    override fun onPlay() {}
}
