/*
 * Fetches the chat list once and turns it into a query-state stream. Loading comes first, then the
 * result mapped by InitialRecentResultHandler. Errors are handed to InitialRecentErrorHandler.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal class InitialRecentLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<Unit, Flowable<*>> {
    /**
     * The source is a Single, so after Loading this stream carries at most one mapped result.
     */
    override fun apply(t: Unit) = (processor.messagingRepository.fetchChatList() as Single<RecentHistoryResult>)
        .toFlowable()
        .map(InitialRecentResultHandler(processor))
        .onErrorResumeNext(InitialRecentErrorHandler(processor))
        .startWithItem(QueryState.Loading)
}
