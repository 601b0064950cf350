package app.net.api

import com.model.bean.CallHistoryResponse
import com.model.bean.FeedbackBean
import com.model.bean.UpdateInfo
import com.model.bean.UpdateRequest
import com.model.bean.UserInfo
import com.zenvetro.api.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The calls the app makes to its servers; every reply is the {code, message, data} envelope.
 */
interface ApiService {
    /** A token for this device, asked for before the first sign-in. */
    @POST("user/token")
    suspend fun login(
        @Body params: Map<String, String>,
        @Header("deviceId") deviceId: String
    ): ApiResponse<UserInfo>

    /** Sign-in with the code that [sendSms] sent to [phone]. */
    @POST("user/login")
    suspend fun login(
        @Query("phone") phone: String,
        @Query("code") code: String,
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<UserInfo>

    @POST("sms/send")
    suspend fun sendSms(
        @Body params: Map<String, @JvmSuppressWildcards Any>,
        @Query("phone") phone: String,
        @Query("from") from: String
    ): ApiResponse<Any>

    @POST("feedback")
    suspend fun submitFeedback(@Body bean: FeedbackBean): ApiResponse<String>

    @POST("config")
    suspend fun updateStatus(@Body request: UpdateRequest): ApiResponse<UpdateInfo>

    // call show: one page of a column's videos (a: app key, id: column, px: page, ps: page size)
    @GET("callshow/videos")
    suspend fun getVideoList(@QueryMap params: MutableMap<String, Any>): CallHistoryResponse
}
