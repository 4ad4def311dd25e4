package net.evvotec.sip.domain.model.call

/**
 * Whether a call can be placed now. The order is relied on: callers branch on the ordinal
 * (0 available, 1 not registered with the SIP server, 2 no network).
 */
enum class CallAvailability {
    Available,
    NotRegistered,
    NoConnection
}
