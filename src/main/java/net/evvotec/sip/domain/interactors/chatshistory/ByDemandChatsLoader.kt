/*
 * Fetches chats for a collection of jids from the processor's messaging repository and turns the
 * single reply into a Flowable that starts with QueryState.Loading, passes the result through a
 * result handler and routes failures to an error handler.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult

internal class ByDemandChatsLoader(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Collection<Any>, Flowable<*>> {

    /**
     * Loading is emitted first, ahead of both the handled result and any output from the error
     * handler.
     */
    override fun apply(collection: Collection<Any>) =
        getByDemandFlowable(collection)
            .map(RecentByDemandResultHandler(processor))
            .onErrorResumeNext(RecentByDemandErrorHandler(processor))
            .startWithItem(QueryState.Loading)

    /**
     * The repository reply is cast to Single<RecentHistoryResult> so that toFlowable and the
     * result handler work with that type.
     */
    private fun getByDemandFlowable(collection: Collection<Any>) =
        (processor.messagingRepository.fetchChatsByJids(collection) as Single<RecentHistoryResult>)
            .toFlowable()
}
