package app.update

import com.app.viewmodel.FeedbackViewModel
import com.model.data.FeedbackBean
import com.model.data.Result
import kotlinx.coroutines.withContext
import u436u436u436u436u3b4u436u436u3b4.u436u3186u436u3b4ub9d9u436.u436u436ub9d9u436u3b4ub9d9u3186u3b4ub9d9

// Publishes the feedback response only when the request succeeded.
suspend fun FeedbackViewModel.feedbackFetch(bean: FeedbackBean){
    // The repository call runs inside withContext, so this function suspends until the result
    // returns.
    val result = withContext(u436u436ub9d9u436u3b4ub9d9u3186u3b4ub9d9.δδжδㆆδδㆆж) {
        feedbackRepository.feedback(bean)
    }
    // Any non-success result is ignored; feedbackResult is left unchanged.
    when (result) {
        is Result.Success ->feedbackResult.δжδ맙ж맙맙(result.data)
        else -> {

        }
    }
}
