/*
 * Wraps each initial query state in a RecentChatsLoader with order 0, the lowest order among the
 * loader factories here.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.QueryState

internal class InitialQueryStateToLoader(
    private val processor: Recent3ChatsHistoryProcessor,
) : Function<QueryState, RecentChatsLoader> {
    override fun apply(t: QueryState) = RecentChatsLoader(
        processor = processor,
        queryState = t,
        order = 0
    )
}
