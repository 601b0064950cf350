/*
 * Wraps the login, feedback, SMS and update-status service calls so each returns a Result instead
 * of a raw response. Every method constructs a new ApiProvider(2), makes one suspend call, and
 * maps code 200 to Success carrying the response data, and any other code to Error holding an
 * IOException built from the response message. The class keeps no state, so calls need no
 * particular order.
 */
package app.feedback.data

import app.net.api.ApiProvider
import com.model.bean.FeedbackBean
import com.model.bean.Result
import com.model.bean.UpdateInfo
import com.model.bean.UpdateRequest
import com.model.bean.UserInfo
import java.io.IOException

class RemoteDataSource {
    suspend fun login(params: Map<String, Any>, phone: String, code: String): Result<UserInfo?> {
        val service = ApiProvider(2).getService()
        val result = service.login(phone, code, params)
        // Only exactly 200 counts as success, and a null payload still gives Success(null).
        if (result.code == 200)
            return Result.Success(result.data)
        return Result.Error(IOException(result.message.toString()));
    }

    suspend fun feedback(feedback: FeedbackBean): Result<String?> {
        val service = ApiProvider(2).getService()
        val result = service.submitFeedback(feedback);
        if(result.code == 200)
            return Result.Success(result.data)
        return Result.Error(IOException("Failed to get feedback${result.message}"));
    }

    suspend fun getSMS(params: Map<String, Any>, phone: String, code: String): Result<Any?> {
        val service = ApiProvider(2).getService()
        val result = service.sendSms(params, phone, code)
        if (result.code == 200)
            // Unlike the other methods, a 200 with null data yields Success("success"), so callers
            // never receive Success(null) here.
            return if (result.data != null) {
                Result.Success(result.data)
            }
            else {
                // no payload on success: report a plain marker instead
                Result.Success("success")
            }
        return Result.Error(IOException(result.message.toString()));
    }

    suspend fun getUpdate(request: UpdateRequest): Result<UpdateInfo?> {
        val service = ApiProvider(2).getService()
        val result = service.updateStatus(request);
        if(result.code == 200)
            return Result.Success(result.data)
        // The message is appended directly after "Failed to " with nothing between them.
        return Result.Error(IOException("Failed to ${result.message}"));
    }
}
