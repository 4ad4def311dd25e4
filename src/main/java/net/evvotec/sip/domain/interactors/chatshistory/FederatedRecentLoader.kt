package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

internal class FederatedRecentLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<Unit, Flowable<*>> {
    /**
     * With LATEST backpressure only the newest result is kept when the subscriber lags; errors go
     * to FederatedRecentErrorFallback.
     */
    override fun apply(t: Unit) = processor.messagingRepository.getFederatedChannelJids()
        .flatMapObservable(FederatedChannelJidsLoader(processor))
        .toFlowable(BackpressureStrategy.LATEST)
        .map(FederatedRecentMapper)
        .onErrorResumeNext(FederatedRecentErrorFallback(processor))
        .y()
}
