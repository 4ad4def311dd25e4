package net.evvotec.sip.domain.model.messaging

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.notifications.NotificationSenderInfo

/**
 * What a chat message notification is built from: the message, the chat's title, its sender and
 * participants, the chat's unread count, whether it is shown without sound, whether it came as
 * a server (group) push and whether it mentions the user.
 */
data class MessageNotificationContent(
    val message: Message,
    val chatName: String?,
    val messageSender: NotificationSenderInfo?,
    val unreadMessagesCount: Int,
    val chatParticipants: Collection<Contact>,
    val shouldSkipNotification: Boolean,
    val serverNotification: Boolean,
    val isMentioned: Boolean
)
