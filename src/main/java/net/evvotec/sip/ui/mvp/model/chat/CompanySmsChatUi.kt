package net.evvotec.sip.ui.mvp.model.chat

/**
 * A row of the company SMS recent list: the chat's jid, its title, the text and time of its last
 * message and its unread count.
 */
data class CompanySmsChatUi(
    val jid: String,
    val title: String,
    val lastMessage: CharSequence? = null,
    val lastMessageTime: Long = 0L,
    val unreadCount: Long = 0L
)
