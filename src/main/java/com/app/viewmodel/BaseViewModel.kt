/*
 * Base for the app's view models: launchOnUI starts coroutines in viewModelScope, which cancels
 * them when the view model is cleared.
 */
package com.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    /** Runs [block] on the main thread for as long as this view model lives. */
    fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch { block() }
    }
}
