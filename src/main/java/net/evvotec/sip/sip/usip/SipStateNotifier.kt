package net.evvotec.sip.sip.usip

import net.evvotec.sip.domain.model.sip.SipSessionMapper
import net.evvotec.sip.sip.Session
import net.evvotec.sip.sip.SipEventsListenerHolder

/**
 * Turns USipManager's slot changes into listener events.
 */
class SipStateNotifier(
    private val holder: SipEventsListenerHolder,
    private val sessionMapper: SipSessionMapper
) {
    fun notifySession(session: Session) {
        holder.onCallStateChanged(
            sessionMapper.toCallId(session),
            sessionMapper.toState(session),
            session.isConnected,
            session.isInConference,
            session.callEndInfo,
            session.sipCallId,
            session.ciscoGuid
        )
    }

    /**
     * A reset slot is reported ended with its recorded end info; a call split from the conference
     * keeps its own state (held).
     */
    fun notifySessionClosed(session: Session) {
        notifySession(session)
        notifyChanged()
    }

    fun notifyChanged() {
        holder.onCallsChanged()
    }

    fun notifyFailure(code: Int) {
        holder.onCallFailure(code)
    }

    fun notifyDtmf(sessionId: Int, digits: String) {
        holder.onDtmf(sessionId, digits)
    }
}
