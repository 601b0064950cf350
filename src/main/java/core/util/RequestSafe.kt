/*
 * Only Exception subclasses become a Result.Error; Errors and other Throwables still reach the
 * caller.
 */
package core.util

import com.model.bean.Result

/**
 * Runs a request; an exception it throws (no network, a bad reply) becomes a [Result.Error].
 */
suspend fun <T> requestSafe(block: suspend () -> Result<T>): Result<T> {
    return try {
        block()
    } catch (e: Exception) {
        Result.Error(e)
    }
}
