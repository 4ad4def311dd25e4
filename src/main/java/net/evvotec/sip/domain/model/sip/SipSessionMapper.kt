package net.evvotec.sip.domain.model.sip

import javax.inject.Inject
import net.evvotec.sip.sip.Session

/**
 * Maps a USipManager slot to the call id and CallState code the app uses.
 */
class SipSessionMapper @Inject constructor() {

    fun toCallId(session: Session): Int = session.sessionId

    /**
     * 3 incoming ringing, 4 outgoing not yet answered, 5 on hold, 0 active, 1 ended.
     */
    fun toState(session: Session): Int = when {
        session.isRinging && session.isIncoming -> 3
        session.isActive && !session.isConnected && !session.isIncoming -> 4
        session.isActive && session.isHeld -> 5
        session.isActive -> 0
        else -> 1
    }
}
