package app.auth

import app.feedback.data.RemoteDataSource
import com.model.bean.Result
import com.model.bean.UserInfo

/**
 * Success and failure results from the remote source both come back to the caller unchanged;
 * nothing is cached or changed here.
 */
class LoginRepository( private val loginRemoteDataSource: RemoteDataSource) {
    suspend fun login(body: Map<String, Any>,postFomCode:String, postUrl: String):Result<UserInfo?>{
       val result = loginRemoteDataSource.login(body,postFomCode,postUrl)
       if (result is Result.Success) {

       }

        return result
    }
    suspend fun getSMS(body: Map<String, Any>,postFomCode:String, postUrl: String):Result<Any?>{
        val result = loginRemoteDataSource.getSMS(body,postFomCode,postUrl)
        if (result is Result.Success) {

        }

        return result
    }

}
