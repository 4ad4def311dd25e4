package com.daldevo.usip.sdk.domain.model

/**
 * Body types of out-of-dialog requests; [value] is the Content-Type.
 */
enum class UContentType(val value: String) {
    JSON("application/json"),
    TEXT("text/plain"),
    XML("application/xml")
}
