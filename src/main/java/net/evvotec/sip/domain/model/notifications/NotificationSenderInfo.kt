package net.evvotec.sip.domain.model.notifications

/**
 * Who a chat message notification names as its sender: the contact's (or company number's) name,
 * its id (JID or number) and its avatar, when known.
 */
data class NotificationSenderInfo(
    val senderName: String,
    val senderId: String?,
    val senderImage: String?
)
