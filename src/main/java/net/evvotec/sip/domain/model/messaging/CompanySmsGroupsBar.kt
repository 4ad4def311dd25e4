package net.evvotec.sip.domain.model.messaging

/**
 * What the company SMS bar of the chat list shows: how many groups there are, their unread chats,
 * the time of their newest message, and the name and number of the group when there is only one.
 */
data class CompanySmsGroupsBar(
    val groupsCount: Int,
    val unreadCount: Int,
    val lastMessageTime: Long?,
    val name: String,
    val phone: String
)
