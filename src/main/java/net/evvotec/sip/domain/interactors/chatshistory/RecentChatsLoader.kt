/*
 * Turns one emission of a chat source (a query state or a chat event) into a step from one
 * ChatHistoryState to the next, so every source is folded into the shared state by the same rules.
 * Which fields change depends on both the value's kind and [order].
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState
import net.evvotec.sip.domain.model.chatshistory.ChatsHistory
import net.evvotec.sip.domain.model.chatshistory.LoadingState
import net.evvotec.sip.domain.model.chatshistory.ModificationSource
import net.evvotec.sip.domain.model.chatshistory.QueryState
import net.evvotec.sip.domain.model.chatshistory.RecentChat

/**
 * Applies one source's query state, or a chat event, to the chats history state. [order] names the
 * source: 0 initial, 1 by-demand, 2 cached, 3 business, 4 reverse, 5 forward, 6 federated, 7 events.
 */
internal class RecentChatsLoader(
    private val processor: Recent3ChatsHistoryProcessor,
    private val queryState: Any,
    private val order: Int
) : Function<ChatHistoryState, ChatHistoryState> {

    /**
     * Chat events go to the processor whatever the order. A Ready with chats wraps each chat as an
     * unmodified RecentChat and merges them through mapChatsHistory. A Ready with null chats, or
     * any other value, returns the state as it is.
     */
    override fun apply(state: ChatHistoryState): ChatHistoryState = when (queryState) {
        is ChatEvent -> processor.applyChatEvent(state, queryState)
        // Only the initial (0) and reverse (4) sources show loading; a Loading from any other
        // source is ignored.
        QueryState.Loading -> when (order) {
            0 -> state.copy(loadingState = LoadingState.Loading)
            4 -> state.copy(reverseLoadingState = LoadingState.Loading)
            else -> state
        }
        is QueryState.Error -> state.copy(loadingState = LoadingState.Ready, error = true)
            .let { if (order == 4) it.copy(reverseLoadingState = LoadingState.Ready) else it }
        is QueryState.Ready -> queryState.chats?.let { chats ->
            state.mapChatsHistory(
                state.chatsHistory,
                ChatsHistory(chats.map { RecentChat(it, ModificationSource.NOT_MODIFIED) })
            ).let { if (order == 4) it.copy(reverseLoadingState = LoadingState.Ready) else it }
        } ?: state
        else -> state
    }
}
