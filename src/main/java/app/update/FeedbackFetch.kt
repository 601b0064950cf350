package app.update

import com.app.viewmodel.FeedbackViewModel
import com.model.bean.FeedbackBean
import com.model.bean.Result
import app.settings.actions.showToast
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

// Publishes the feedback response when the request succeeded, and tells the user when it failed.
suspend fun FeedbackViewModel.feedbackFetch(bean: FeedbackBean){
    // The repository call runs inside withContext, so this function suspends until the result
    // returns.
    val result = withContext(Dispatchers.IO) {
        feedbackRepository.feedback(bean)
    }
    // A failure is only shown; feedbackResult is left unchanged.
    when (result) {
        is Result.Success ->feedbackResult.setValue(result.data)
        else -> {
            showToast("提交失败，请检查网络后重试")
        }
    }
}
