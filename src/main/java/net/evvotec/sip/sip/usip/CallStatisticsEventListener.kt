/*
 * Turns each SDK statistics update into a CallStats record and passes it to the manager's events
 * listener holder. An update is dropped unless its SDK session id maps to a slot that is active,
 * not held and connected, so held, ringing or ended calls produce no statistics events. Receive
 * and send loss percentages are computed here; every other value is copied from the SDK objects.
 */
package net.evvotec.sip.sip.usip

import com.daldevo.usip.sdk.domain.statistics.StatisticsListener
import com.daldevo.usip.sdk.domain.statistics.UCallMosStatistics
import com.daldevo.usip.sdk.domain.statistics.UCallStatistics
import net.evvotec.sip.domain.model.sip.CallStats

class CallStatisticsEventListener(private val manager: USipManager) : StatisticsListener {

    override fun onStatisticsUpdated(
        sessionId: Int,
        common: UCallStatistics,
        mos: UCallMosStatistics
    ) {
        val session = manager.findSessionById(sessionId)

        if (session != null && session.run { isActive && !isHeld && isConnected }) {
            val rxState = common.rxState
            val txState = common.txState

            // Loss is a truncated percentage: 3 lost of 200 packets gives 300 / 200 = 1.5,
            // reported as 1. The float multiply keeps the fraction until toInt drops it.
            val loss = (rxState.lostPackets * 100F / rxState.packets).toInt()
            val txLoss = (txState.lostPackets * 100F / txState.packets).toInt()

            val sipCallId: Int = session.sessionId
            val sipCallIdInt: Int = manager.sessionMapper.toCallId(session)

            val (isMosValid, mosLq, mosCq) = mos

            val statisticsData = CallStats(
                common.ciscoGuid,
                common.sipCallId,
                rxState.bytes,
                txState.bytes,
                rxState.packets,
                txState.packets,
                rxState.lostPackets,
                txState.lostPackets,
                loss,
                txLoss,
                rxState.jitter.max,
                txState.jitter.max,
                common.audioCodecState.rxPtCode,
                common.rttState.max,
                mosLq,
                mosCq,
                isMosValid
            )

            manager.eventsListenerHolder
                .onCallStatistics(sipCallId, sipCallIdInt, statisticsData)
        }
    }
}
