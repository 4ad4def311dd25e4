package net.evvotec.sip.domain.model.chatshistory

/** The recent chats list; [nextPageTimestamp] is where an older page would start (null: none). */
data class ChatsHistory(
    val chats: List<RecentChat>,
    val nextPageTimestamp: Long? = null
)
