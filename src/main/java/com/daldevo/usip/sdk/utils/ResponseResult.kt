package com.daldevo.usip.sdk.utils

enum class ResponseResultType {
    SUCCESSFUL,
    FAILURE
}

/**
 * Outcome of a SIP request: the status code and reason of its final answer, [details] the whole
 * message when there was one.
 */
data class ResponseResult(
    val type: ResponseResultType,
    val statusCode: Int,
    val reason: String,
    val details: String,
)
