package com.daldevo.usip.sdk.data.datasource.repository

/**
 * Headers are kept per call id; hasHeaders checks for them before getHeaders.
 */
internal interface CallHeadersRepository {
    fun saveHeaders(callId: Int, headers: MutableList<Any?>)
    fun getHeaders(callId: Int): MutableList<Any?>
    fun clearHeaders(callId: Int)
    fun hasHeaders(callId: Int): Boolean
}
