/*
 * Builds and caches Retrofit services. getService picks the server address for the provider's type
 * and keeps one ApiService per address in a map shared by all providers. Every service uses one
 * OkHttp client that adds the stored login token to each request.
 */
package app.net.api

import base.util.AppUtils
import com.telderix.app.CallShowApplication
import com.xy.callshow.streamer.R
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the service for one of the app's servers: [type] 2 is the app's own server (account,
 * ledger, feedback, update), 4 the content catalogue. Their addresses are the settings
 * api_app_url / api_content_url; the system property callshow.server.port, when set, points
 * them at another port of the same host.
 */
class ApiProvider(private val type: Int) {

    /**
     * The cache key is the full address, so providers of the same type share one service, and a
     * different port gives a separate one.
     */
    fun getService(): ApiService = services.getOrPut(baseUrl()) {
        Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    private fun baseUrl(): String {
        // Any type other than 4, not only 2, gets the app server address.
        val url = CallShowApplication.getInstance().getString(
            if (type == 4) R.string.api_content_url else R.string.api_app_url
        )
        // When the property is unset, the address is used unchanged.
        val port = System.getProperty("callshow.server.port") ?: return url
        // Only the port is swapped; scheme, host and path stay the same. A non-numeric value
        // throws NumberFormatException, and a malformed address throws from HttpUrl.get.
        return HttpUrl.get(url).newBuilder().port(port.toInt()).build().toString()
    }

    companion object {
        /** One service per server address, built on first use. */
        private val services = java.util.concurrent.ConcurrentHashMap<String, ApiService>()

        /** Sends the signed-in user's token with every call, as the ledger needs it. */
        private val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", AppUtils.getString("login_token")).build())
        }.build()
    }
}
