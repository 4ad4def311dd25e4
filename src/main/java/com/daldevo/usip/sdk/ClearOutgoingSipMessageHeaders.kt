/*
 * Clears a call's outgoing headers in the repository, without an initialization check.
 */
package com.daldevo.usip.sdk

internal fun USipSdk.clearOutgoingSipMessageHeaders(callId: Int) {
    callHeadersRepository.clearOutgoingSipMessageHeaders(callId)
}
