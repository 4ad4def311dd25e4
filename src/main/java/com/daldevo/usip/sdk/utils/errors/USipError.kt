package com.daldevo.usip.sdk.utils.errors

/**
 * An SDK error with an optional pjsip status code.
 */
open class USipError(
    val description: String = "",
    val status: Int = 0,
)
