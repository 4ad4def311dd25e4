package net.evvotec.sip.domain.model.chatshistory

/** The processed recent chats with the paging, loading and error fields of the state they came from. */
data class ChatsHistoryResult(
    val chats: List<ChatHistoryEntity>,
    val nextPageTimestamp: Long?,
    val isLoading: Boolean,
    val hasMore: Boolean,
    val error: Boolean,
    val lastRequestTime: Long
)
