/*
 * Stages a call transfer reports, from acceptance to success or failure.
 */
package com.daldevo.usip.sdk.domain.model

enum class CallTransferStatusType {
    ACCEPTED,
    TRY_CONNECT,
    SUCCESS,
    FAILURE
}
