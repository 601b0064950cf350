package app.update

import com.app.viewmodel.FeedbackViewModel
import com.model.bean.FeedbackBean
import com.model.bean.Result
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

// Publishes the feedback response only when the request succeeded.
suspend fun FeedbackViewModel.feedbackFetch(bean: FeedbackBean){
    // The repository call runs inside withContext, so this function suspends until the result
    // returns.
    val result = withContext(Dispatchers.IO) {
        feedbackRepository.feedback(bean)
    }
    // Any non-success result is ignored; feedbackResult is left unchanged.
    when (result) {
        is Result.Success ->feedbackResult.setValue(result.data)
        else -> {

        }
    }
}
