/*
 * Implementers override only onSuccess: onChanged passes each value on unchanged, and the default
 * body ignores it.
 */
package base.observe

import androidx.lifecycle.Observer

/**
 * An observer that receives each new value in [onSuccess].
 */
interface ValueObserver<T> : Observer<T> {
    fun onSuccess(any: T) {}

    override fun onChanged(t: T) {
        onSuccess(t)
    }
}
