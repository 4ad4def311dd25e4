/*
 * Loads the business recent chats from the processor's messaging repository as a Flowable that
 * starts with QueryState.Loading, maps the result through BusinessRecentMapper and switches to a
 * fallback stream on failure.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.QueryState

internal class BusinessRecentLoader(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<Unit, Flowable<*>> {

    /**
     * The Unit input is ignored; startWithItem puts Loading ahead of both the mapped result and
     * any fallback items.
     */
    override fun apply(unit: Unit) = processor.messagingRepository
        .loadBusinessRecentChats()
        .toFlowable()
        .map<Any>(BusinessRecentMapper)
        .onErrorResumeNext(BusinessRecentErrorFallback(processor))
        .startWithItem(QueryState.Loading)
}
