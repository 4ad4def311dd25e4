package com.daldevo.usip.sdk

/**
 * A codec of the library with its priority (0 = disabled).
 */
data class UCodec(
    val codecId: String,
    val priority: Int,
)
