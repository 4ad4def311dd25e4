package net.evvotec.sip.domain.model.chatshistory

/**
 * The recent chats list; [nextPageTimestamp] is where an older page would start (null: none);
 * [source] tells whether it was read from the local cache.
 */
data class ChatsHistory(
    val chats: List<RecentChat>,
    val nextPageTimestamp: Long? = null,
    val source: ChatsHistorySource = ChatsHistorySource.REMOTE
)
