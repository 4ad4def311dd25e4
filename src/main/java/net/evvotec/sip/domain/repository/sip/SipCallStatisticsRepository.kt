package net.evvotec.sip.domain.repository.sip

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.sip.CallStats
import net.evvotec.sip.service.CallStatistics

/**
 * The statistics of each SIP call, by its id, while the call lasts.
 */
interface SipCallStatisticsRepository {
    /** The call's latest statistics, then each update; null for a call not started or removed. */
    fun observeStatistics(sipCallId: Int): Observable<CallStatistics>?

    fun initStatistics(sipCallId: Int)

    fun updateStatistics(sipCallId: Int, stats: CallStats)

    fun removeStatistics(sipCallId: Int)

    fun clear()
}
