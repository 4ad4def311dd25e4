package net.evvotec.sip.ui

import net.evvotec.sip.service.CallState

/**
 * One call-state update as the call screen sorts it: the calls to show, those that ended, and the
 * error to show, if any.
 */
data class CallsDescription(
    val disconnectedCalls: List<CallState>,
    val errorCode: Int?,
    val validCalls: List<CallState>,
)
