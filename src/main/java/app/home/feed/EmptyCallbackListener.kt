package app.home.feed

import app.base.callback.CallbackHost

/**
 * A listener that ignores onCallback and holds no state.
 */
class EmptyCallbackListener : CallbackHost.Listener {
    override fun onCallback() {}
}
