package net.evvotec.sip.ui.mvp.model.chatshistory

import net.evvotec.sip.domain.model.messaging.ChatMode

/**
 * A row of the chats history list: the chat, what its row shows, and the flags the selection
 * actions (read, pin, mute, delete) go by. [isSubscribed] tells that the row follows the chat's
 * presence or updates while it is on screen. The last chat item's id, time and sender are what
 * the chat is marked read or unread up to, and its time is the cursor of the next page.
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
    val isDeletable: Boolean = true,
    val lastChatItemId: String? = null,
    val lastChatItemTimestamp: Long? = null,
    val lastChatItemSender: String? = null,
    val chatType: ChatMode = ChatMode.REGULAR
) {
    var isSubscribed: Boolean = false

    val jid: String get() = chatJid
}
