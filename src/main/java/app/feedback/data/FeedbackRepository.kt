/*
 * Sends a FeedbackBean to the remote data source through requestSafe and hands the caller a Result
 * holding the possibly null String reply.
 */
package app.feedback.data

import com.model.bean.FeedbackBean
import com.model.bean.Result
import core.util.requestSafe

/**
 * 反馈
 */
class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(bean: FeedbackBean): Result<String?> {
        return requestSafe {
            feedbackRemoteDataSource.feedback(bean)
        }
    }
}
