/*
 * accept forwards each emitted item to onAction, so an implementer writes only onAction.
 */
package lib.event.listener

import io.reactivex.functions.Consumer

/** Receives each answer of an Rx stream (such as a permission request) in [onAction]. */
interface OnActionListener : Consumer<Any> {
    fun onAction(action: Any?)

    override fun accept(t: Any) = onAction(t)
}
