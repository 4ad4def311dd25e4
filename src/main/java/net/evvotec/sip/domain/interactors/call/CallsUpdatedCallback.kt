package net.evvotec.sip.domain.interactors.call

import net.evvotec.sip.service.CallState

internal class CallsUpdatedCallback(
    private val interactor: CallsInteractor,
    private val callback: (List<CallState>) -> Unit
) : SimpleSoftphoneServiceCallback() {

    // Only states of calls that have a known connection are passed on, enriched with the connection's names
    override fun onCallsUpdated(statesOfCalls: List<CallState>) {
        // Connections are keyed by call id. If two share an id, the later one wins.
        val connections = interactor.callConnectionRepository.getAll()
            .associateBy { it.getCallInfo().id }
        // States with no matching connection are dropped, so the emitted list may be shorter or
        // empty.
        val items = statesOfCalls.mapNotNull { state ->
            connections[state.callId]?.let {
                state.copy(
                    contactName = it.getCallInfo().callerName,
                    nickname = it.getCallInfo().calleeName
                )
            }
        }

        callback.invoke(items)
    }
}
