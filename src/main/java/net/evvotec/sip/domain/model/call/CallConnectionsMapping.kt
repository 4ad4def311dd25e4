package net.evvotec.sip.domain.model.call

import android.content.Intent
import net.evvotec.sip.domain.model.call.mapper.CallsDataMapper
import net.evvotec.sip.service.CallState

/**
 * The connections' calls as CallState snapshots, in the connections' order.
 */
fun CallsDataMapper.mapToCallStates(connections: Collection<ICallConnection>): List<CallState> =
    connections.map { CallsDataMapper.toCallState(it.getCallInfo()) }

/**
 * Opens the call screen on an ongoing call.
 */
fun CallsDataMapper.createDialerIntent(
    callId: Int,
    primaryConferenceCallId: Int,
    audioState: CallAudioState?,
    callsData: Collection<ICallConnection>,
    isCallActive: Boolean
): Intent {
    val sipCallId = callsData.firstOrNull { it.getCallInfo().id == callId }?.getCallInfo()?.sipCallId
    return dialerIntent(
        "net.evvotec.sip.ui.ACTION_SHOW_ACTIVE_CALL", callId, sipCallId, audioState, mapToCallStates(callsData)
    )
}
