/*
 * Runs mainUpdateCheck for a request inside viewModelScope, so clearing the view model cancels a
 * check still in flight; mainResult holds the outcome.
 */
package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.feedback.data.UpdateRepository
import app.update.mainUpdateCheck
import com.model.bean.UpdateInfo
import com.model.bean.UpdateRequest

/**
 * The update check: [mainResult] gets the server's version info.
 */
class MainViewModel(val mainRepository: UpdateRepository) : BaseViewModel() {
    val mainResult = MutableLiveData<UpdateInfo?>()

    fun checkUpdate(request: UpdateRequest) {
        launchOnUI { mainUpdateCheck(request) }
    }
}
