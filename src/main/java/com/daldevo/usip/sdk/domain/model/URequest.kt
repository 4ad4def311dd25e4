/*
 * Bundles headers and body; the method is fixed to INFO and the content type to JSON.
 */
package com.daldevo.usip.sdk.domain.model

class URequest(headers: List<USipHeader>, body: String) {
    val method = URequestMethod.INFO
    val headers = headers
    val contentType = UContentType.JSON
    val body = body
}
