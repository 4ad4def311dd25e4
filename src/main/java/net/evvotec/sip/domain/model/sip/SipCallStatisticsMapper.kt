package net.evvotec.sip.domain.model.sip

import javax.inject.Inject
import net.evvotec.sip.service.CallStatistics

/**
 * One statistics sample of the SIP stack as the statistics the call screens show: addresses, MOS
 * and the received and sent byte counts. The sample carries no call id.
 */
class SipCallStatisticsMapper @Inject constructor() {
    fun map(stats: CallStats): CallStatistics = CallStatistics(0L, false, false).apply { updateStats(0, stats) }
}
