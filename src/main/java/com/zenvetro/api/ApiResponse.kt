/*
 * Holds an API reply's code, message and payload; apiData returns the payload only when code is
 * 200, else throws.
 */
package com.zenvetro.api

import app.net.api.ApiException

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    fun apiData(): T? {
        if (code != 200) {
            throw ApiException(code, message)
        }
        return data
    }
}
