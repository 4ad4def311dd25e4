package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.repository.device.IMicRepository
import net.evvotec.sip.domain.repository.sip.SipCallStatisticsRepository
import net.evvotec.sip.service.CallStatistics

/**
 * Passes the SIP statistics straight through; the mic is on while it picks up any sound.
 */
class CallStatisticsInteractor(
    private val sipCallStatisticsRepository: SipCallStatisticsRepository,
    private val micRepository: IMicRepository
) : ICallStatisticsInteractor {

    override fun observeMicState(): Flowable<Boolean> {
        return micRepository.observeMicrophone().map { it > 0 }
    }

    /**
     * Statistics are per call id. No check here that the call exists.
     */
    override fun observeCallStatistics(callId: Int): Observable<CallStatistics>? {
        return sipCallStatisticsRepository.observeStatistics(callId)
    }
}
