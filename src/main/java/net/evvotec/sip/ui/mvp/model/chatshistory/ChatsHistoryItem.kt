package net.evvotec.sip.ui.mvp.model.chatshistory

/**
 * A row of the chats history list: the chat, what its row shows, and the flags the selection
 * actions (read, pin, mute, delete) go by. [isSubscribed] tells that the row follows the chat's
 * presence or updates while it is on screen.
 */
data class ChatsHistoryItem(
    val chatJid: String,
    val title: String,
    val lastMessage: CharSequence? = null,
    val lastMessageTime: Long = 0L,
    val unreadCount: Long = 0L,
    val isPinned: Boolean = false,
    val isMuted: Boolean = false,
    val isMarkedAsRead: Boolean = false,
    val isInCall: Boolean = false,
    val isDeletable: Boolean = true
) {
    var isSubscribed: Boolean = false

    val jid: String get() = chatJid
}
