package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

internal class InitialRecentLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<Unit, Flowable<*>> {
    /**
     * Results pass through InitialRecentMapper; errors go to InitialRecentErrorFallback instead of
     * reaching the subscriber.
     */
    override fun apply(t: Unit) = processor.messagingRepository.getInitialRecentHistory()
        .m()
        .map(InitialRecentMapper(processor))
        .onErrorResumeNext(InitialRecentErrorFallback(processor))
        .y()
}
