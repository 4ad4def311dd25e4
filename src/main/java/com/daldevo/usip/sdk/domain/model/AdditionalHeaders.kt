package com.daldevo.usip.sdk.domain.model

/**
 * Extra SIP headers of a call, sent with its outgoing requests.
 */
class AdditionalHeaders {
    private val headers = mutableListOf<USipHeader>()

    fun setHeaders(list: List<*>) {
        headers.clear()
        headers.addAll(list.filterIsInstance<USipHeader>())
    }

    fun getHeaders(): List<USipHeader> = headers.toList()

    fun hasHeaders(): Boolean = headers.isNotEmpty()

    fun clear() = headers.clear()
}
