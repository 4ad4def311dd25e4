package net.evvotec.sip.domain.model.rest

/**
 * A REST call that did not give the expected answer: no network, a 304 for a conditional request,
 * or an error status with the server's error fields.
 */
sealed class RestApiUnexpectedResponse(message: String? = null, cause: Throwable? = null) :
    RuntimeException(message, cause) {

    class NetworkError(cause: Throwable? = null) : RestApiUnexpectedResponse(cause?.message, cause)

    class NotModified : RestApiUnexpectedResponse("Not modified")

    class ServerError(
        val statusCode: Int,
        val errorCode: String? = null,
        val error: String? = null
    ) : RestApiUnexpectedResponse("HTTP $statusCode ${errorCode ?: error ?: ""}") {
        val code: Int get() = statusCode
    }
}
