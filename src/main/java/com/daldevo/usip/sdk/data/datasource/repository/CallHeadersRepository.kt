package com.daldevo.usip.sdk.data.datasource.repository

/**
 * Extra SIP headers per call id, sent with the call's next requests.
 */
interface CallHeadersRepository {
    fun setOutgoingSipMessageHeaders(callId: Int, headers: List<*>)
    fun getOutgoingSipMessageHeaders(callId: Int): List<*>
    fun clearOutgoingSipMessageHeaders(callId: Int)
    fun hasOutgoingSipMessageHeaders(callId: Int): Boolean
}
