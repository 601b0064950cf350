/*
 * put calls setValue, so it must run on the main thread.
 */
package lib.collection

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData value that a view model publishes and a screen observes.
 */
class LiveValue<T> : MutableLiveData<T>() {
    fun put(value: T?) {
        setValue(value)
    }
}
