package com.daldevo.usip.sdk.domain.model

/**
 * Status of the final answer to an out-of-dialog request.
 */
data class UResponse(
    val statusCode: Int,
    val statusText: String,
)
