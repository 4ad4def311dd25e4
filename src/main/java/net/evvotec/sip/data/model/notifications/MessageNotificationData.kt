package net.evvotec.sip.data.model.notifications

import java.io.Serializable

/**
 * One message as a chat notification shows it. body, subType and senderName change when the
 * message is edited or removed while its notification is still shown. It travels in the quick
 * reply's intent, so it is Serializable.
 */
data class MessageNotificationData(
    val senderJid: String?,
    val messageId: String,
    val chatJid: String,
    var body: String?,
    val chatTitle: String?,
    val timestamp: Long,
    val isGroup: Boolean,
    var subType: NotificationMessageSubType,
    val participantNames: String,
    val silent: Boolean,
    var senderName: String,
    val avatarId: String?,
    val senderPhone: String?
) : Serializable
