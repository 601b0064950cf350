/*
 * Sealed, so a when over Success and Error covers every case without else.
 */
package com.model.bean

/**
 * The outcome of a request: its data, or the exception that stopped it.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
