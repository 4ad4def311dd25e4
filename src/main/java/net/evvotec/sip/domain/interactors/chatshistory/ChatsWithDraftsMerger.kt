/*
 * Attaches message drafts to the chats of a ChatHistoryState by matching each draft's chatId
 * against chat jids, changing the chat items in place.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import io.reactivex.rxjava3.functions.BiFunction
import net.evvotec.sip.domain.model.chatshistory.ChatHistoryState
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft

internal class ChatsWithDraftsMerger(
    private val processor: Recent3ChatsHistoryProcessor
) : BiFunction<ChatHistoryState, Collection<ChatMessageDraft>, ChatHistoryState> {

    override fun apply(state: ChatHistoryState, drafts: Collection<ChatMessageDraft>): ChatHistoryState {
        for (nextChatMessageDraft in drafts) {
            // find takes the first chat with a matching jid; a draft with no match, or a state
            // with a null history, is skipped.
            val targetChat = state.chatsHistory
                ?.chats
                ?.find { it.chatItem.jid == nextChatMessageDraft.chatId }
            // If two drafts share a chatId, the later one in the collection overwrites the
            // earlier.
            targetChat?.chatItem?.draft = nextChatMessageDraft
        }

        // The same state object is returned, now mutated, not a copy.
        return state
    }
}
