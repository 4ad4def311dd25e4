/*
 * Builds a new RecentChatsLoader for each incoming QueryState, bound to the processor and the
 * fixed number 3, keeping no state between calls.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.QueryState

internal class BusinessRecentLoaderFactory(
    private val processor: Recent3ChatsHistoryProcessor
) : Function<QueryState, RecentChatsLoader> {

    override fun apply(state: QueryState) =
        RecentChatsLoader(processor, state, 3)
}
