/*
 * Forwards login and SMS-code requests to the remote data source, and returns each Result to the
 * caller unchanged.
 */
package app.auth

import app.feedback.data.RemoteDataSource
import com.model.bean.Result
import com.model.bean.UserInfo

class LoginRepository( private val loginRemoteDataSource: RemoteDataSource) {
    suspend fun login(body: Map<String, Any>,phone:String, code: String):Result<UserInfo?>{
       val result = loginRemoteDataSource.login(body,phone,code)
       if (result is Result.Success) {

       }

        // The result is returned whether it is a Success or not, so callers handle failures
        // themselves.
        return result
    }
    suspend fun getSMS(body: Map<String, Any>,phone:String, from: String):Result<Any?>{
        val result = loginRemoteDataSource.getSMS(body,phone,from)
        if (result is Result.Success) {

        }

        return result
    }

}
