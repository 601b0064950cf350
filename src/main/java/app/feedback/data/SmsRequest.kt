/*
 * Forwards to RemoteDataSource.getSMS and returns its Result unchanged, so any exception from the
 * source reaches the caller.
 */
package app.feedback.data

import com.model.bean.Result

/**
 * Calls the source directly, without the requestSafe wrapper the repositories use.
 */
suspend fun getSMS(source: RemoteDataSource, headers: Map<String, String>, phone: String, from: String): Result<Any?> {
    return source.getSMS(headers, phone, from)
}
