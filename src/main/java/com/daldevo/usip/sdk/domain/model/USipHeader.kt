package com.daldevo.usip.sdk.domain.model

/**
 * An SIP Header.
 *
 * @param name The name of header. For example, an extension header must have format X-name.
 * Case and format (for example, "-", "_") are not important here.
 * @param value The value of header.
 */
data class USipHeader(
    val name: String,
    val value: String,
)
