/*
 * Builds the reverse history stream for a requested position. The reverse boundary row id is read
 * from the processor's loaded-history boundaries, and the message with that id is fetched. The
 * fetched result is mapped to a query state by ReverseRecentResultHandler. Loading is emitted
 * first, and errors go to ReverseRecentErrorHandler.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal class ReverseRecentLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<Number, Flowable<*>> {
    /**
     * The boundary is read once when the stream is subscribed; toLong() truncates a fractional number, so 3.9
     * becomes 3.
     */
    override fun apply(t: Number) = Flowable.fromCallable { processor.loadedHistoryBoundaries.getReverseBoundary(t.toLong()) }
        .switchMapSingle(ReverseRecentSwitchMapper(processor))
        .map(ReverseRecentResultHandler(processor))
        .onErrorResumeNext(ReverseRecentErrorHandler(processor))
        .startWithItem(QueryState.Loading)
}

/**
 * Turns a boundary row id into the repository fetch for that message. fromCallable emits a single
 * id, so switchMapSingle runs exactly one fetch per subscription.
 */
internal class ReverseRecentSwitchMapper(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Long, SingleSource<out RecentHistoryResult>> {
    override fun apply(rowId: Long): SingleSource<out RecentHistoryResult> {
        return processor.messagingRepository.fetchMessageById(rowId) as Single<RecentHistoryResult>
    }
}
