package net.evvotec.sip.data.model.messaging.db

/**
 * A change of an unread counter: of the chat with [chatJid], or of all chats when it is null.
 */
data class UnreadCounterUpdate(val unreadCount: Int, val chatJid: String?)
