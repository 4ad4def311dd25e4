package net.evvotec.sip.domain.model.chatshistory

import net.evvotec.sip.domain.model.messaging.ChatMessageDraft

/**
 * The chats history as the recent-requests processor publishes it: the chats, whether the first
 * and the older loads are still running, whether older chats exist and whether a load failed.
 */
data class ChatHistoryState(
    val loadingState: LoadingState,
    val reverseLoadingState: LoadingState,
    val chatsHistory: ChatsHistory?,
    val hasMore: Boolean,
    val error: Boolean,
    val lastRequestTime: Long = 0L,
    val draftsHash: Int = 0
) {
    val isLoading: Boolean
        get() = loadingState == LoadingState.Loading || reverseLoadingState == LoadingState.Loading

    /** [chatsHistory]'s chats replace those of [previousChatsHistory] with the same jid; the others stay. */
    fun mapChatsHistory(previousChatsHistory: ChatsHistory?, chatsHistory: ChatsHistory): ChatHistoryState {
        val merged = LinkedHashMap<String, RecentChat>()
        previousChatsHistory?.chats?.forEach { merged[it.chatItem.jid] = it }
        chatsHistory.chats.forEach { merged[it.chatItem.jid] = it }
        val nextPageTimestamp = chatsHistory.nextPageTimestamp ?: previousChatsHistory?.nextPageTimestamp
        return copy(
            loadingState = LoadingState.Ready,
            chatsHistory = ChatsHistory(merged.values.toList(), nextPageTimestamp),
            lastRequestTime = System.currentTimeMillis()
        )
    }

    /**
     * Sets each draft on its chat (in place; a draft whose chat is not in the history is dropped)
     * and stamps the state with the drafts, so a draft change alone publishes it again.
     */
    fun calculateHashes(drafts: Collection<ChatMessageDraft>): ChatHistoryState {
        chatsHistory?.chats?.forEach { recentChat ->
            recentChat.chatItem.draft = drafts.lastOrNull { it.chatJid == recentChat.chatItem.jid }
        }
        return copy(draftsHash = drafts.map { it.chatJid to it.timestamp }.hashCode())
    }
}
