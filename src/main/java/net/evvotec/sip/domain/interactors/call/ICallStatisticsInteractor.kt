package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.service.CallStatistics

interface ICallStatisticsInteractor {
    fun observeMicState() : Flowable<Boolean>
    /**
     * A stream of statistics for the single call with this id; null while the call has none.
     */
    fun observeCallStatistics(callId: Int): Observable<CallStatistics>?
}
