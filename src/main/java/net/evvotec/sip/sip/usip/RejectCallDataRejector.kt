package net.evvotec.sip.sip.usip

import com.daldevo.usip.sdk.domain.exception.USipException
import net.evvotec.sip.domain.interactors.softphone.RejectCallData
import net.evvotec.sip.sip.CallEndInfo
import net.evvotec.sip.sip.ISessionRejector
import net.evvotec.sip.sip.Session

/**
 * Declines a ringing call for every device of the user: 603 Decline is a global answer, so the
 * proxy stops ringing the others too (a local decline answers 486 Busy Here).
 */
class RejectCallDataRejector(
    private val manager: USipManager,
    private val data: RejectCallData
) : ISessionRejector {

    override fun reject(session: Session) {
        val sessionId = session.sessionId
        manager.logger.info("[rejectCall: $data]")
        try {
            manager.sdk.rejectCall(sessionId, 603)
        } catch (ex: USipException) {
            manager.logger.error(ex, "rejectCall")
        }
        session.isRinging = false
        session.callEndInfo = CallEndInfo(
            CallEndInfo.Reason.REJECT,
            603,
            "Reject Globally",
            manager.getMos(sessionId),
            session.isConnected,
            manager.sdk.getCallStatisticsValue(sessionId) ?: 0
        )
        manager.sdk.removeCallStatistics(sessionId)
        manager.stateNotifier.notifySession(session)
    }
}
