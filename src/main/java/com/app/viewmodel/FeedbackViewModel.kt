/*
 * Runs feedbackFetch for a form inside viewModelScope, so clearing the view model cancels a
 * request still in flight.
 */
package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.feedback.data.FeedbackRepository
import app.update.feedbackFetch
import com.model.bean.FeedbackBean

/**
 * Sends feedback: [feedbackResult] gets the server's answer.
 */
class FeedbackViewModel(val feedbackRepository: FeedbackRepository) : BaseViewModel() {
    val feedbackResult = MutableLiveData<String?>()

    fun feedback(bean: FeedbackBean) {
        launchOnUI { feedbackFetch(bean) }
    }
}
