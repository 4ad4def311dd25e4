package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

internal class ReverseRecentLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<Number, Flowable<*>> {
    /**
     * The boundary is read once when apply runs; toLong() truncates a fractional number, so 3.9
     * becomes 3.
     */
    override fun apply(t: Number) = Flowable.just(processor.loadedHistoryBoundaries.getReverseBoundary(t.toLong()))
        .switchMapSingle(ReverseRecentSwitchMapper(processor))
        .map(ReverseRecentMapper(processor))
        .onErrorResumeNext(ReverseRecentErrorFallback(processor))
        .y()
}
