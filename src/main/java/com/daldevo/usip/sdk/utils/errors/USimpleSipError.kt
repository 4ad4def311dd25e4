/*
 * Holds an error text with the throwable that caused it, if any.
 */
package com.daldevo.usip.sdk.utils.errors

data class USimpleSipError(
    val description: String,
    val inner: Throwable? = null,
)
