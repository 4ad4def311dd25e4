/*
 * Wraps each federated query state in a RecentChatsLoader with order 6, between the forward
 * loader's 5 and the chat-event loader's 7.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.QueryState

internal class FederatedQueryStateToLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<QueryState, RecentChatsLoader> {
    override fun apply(t: QueryState) = RecentChatsLoader(
        processor = processor,
        queryState = t,
        order = 6
    )
}
