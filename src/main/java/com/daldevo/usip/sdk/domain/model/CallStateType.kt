package com.daldevo.usip.sdk.domain.model

/**
 * SDK-side state of a call: prepared (inactive), active, or in a transfer.
 */
enum class CallStateType {
    INACTIVE,
    ACTIVE,
    TRANSFER_PROGRESS,
    TRANSFERRED
}
