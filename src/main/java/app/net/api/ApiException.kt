package app.net.api

/**
 * A reply whose code is not 200: [code] and the server's [message].
 */
class ApiException(val code: Int, message: String) : Exception(message)
