/*
 * Retrofit interface for the app's HTTP calls. Each suspend method sends one request whose path
 * and parameters come from its annotations, with bodies converted by Gson. Account, feedback and
 * ledger calls return ApiResponse, while the ring, call-show and video lists return their own
 * response beans.
 */
package app.net.api

import com.bill.data.BillItem
import com.ledger.model.BillStatistics
import com.model.bean.BillBean
import com.model.bean.VideoListResponse
import com.model.bean.CallShowResponse
import com.model.bean.FeedbackBean
import com.model.bean.RingClassifyResponse
import com.model.bean.RingListResponse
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
    suspend fun fetchToken(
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

    /**
     * The reply's data is a String rather than a bean.
     */
    @POST("feedback")
    suspend fun submitFeedback(@Body bean: FeedbackBean): ApiResponse<String>

    @POST("config")
    suspend fun updateStatus(@Body request: UpdateRequest): ApiResponse<UpdateInfo>

    // ledger: the signed-in user's bills (the token header says whose)
    @POST("bill/add")
    suspend fun addBill(@Body bill: BillBean): ApiResponse<Any>

    /**
     * Sends the whole BillBean, as addBill does, to the update path.
     */
    @POST("bill/update")
    suspend fun updateBill(@Body bill: BillBean): ApiResponse<Any>

    /**
     * The id travels in the query string, not the body, even though the request is a POST.
     */
    @POST("bill/delete")
    suspend fun deleteBill(@Query("id") id: Long): ApiResponse<Any>

    /**
     * Takes the same id query as deleteBill but posts it to bill/deleteDay.
     */
    @POST("bill/deleteDay")
    suspend fun deleteDayBill(@Query("id") id: Long): ApiResponse<Any>

    /** The days of [month] (yyyy-MM) that hold bills, newest first, each with its bills. */
    @GET("bill/days")
    suspend fun dailyBills(@Query("month") month: String): ApiResponse<List<BillItem.DailyBillDetail>>

    /** The totals per category of [month] for [billType] (1 income, 2 expense). */
    @GET("bill/statistics")
    suspend fun billStatistics(
        @Query("month") month: String,
        @Query("billType") billType: Int
    ): ApiResponse<BillStatistics>
    // ringtones: the categories and one page (px, ps) of a category's rings
    @GET("ring/cols")
    suspend fun fetchRingCategories(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): RingClassifyResponse

    /**
     * Returns a bare RingListResponse rather than ApiResponse, so there is no envelope to unwrap.
     */
    @GET("ring/list")
    suspend fun fetchRingList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): RingListResponse

    // call show: one page of a column's videos (a: app key, id: column, px: page, ps: page size)
    @GET("callshow/videos")
    suspend fun getVideoList(@QueryMap params: MutableMap<String, Any>): VideoListResponse

    // in-call screen: where the caller's number is registered (number)
    @GET("phone/address")
    suspend fun queryPhoneAddress(@QueryMap params: HashMap<String, Any?>): ApiResponse<com.model.bean.PhoneAddress>

    // home: the call-show columns under a parent column (id)
    @GET("callshow/cols")
    suspend fun fetchCallShows(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): CallShowResponse
}
