package net.evvotec.sip.data.model.notifications.builders

import androidx.core.graphics.drawable.IconCompat
import net.evvotec.sip.data.model.notifications.MessageNotificationData

/** What one chat's notification is drawn from: its messages, the local user and the avatars by JID. */
data class DisplayMessageNotificationContent(
    val chatJid: String,
    val notificationsData: Collection<MessageNotificationData>,
    val unreadCount: Int,
    val userName: String?,
    val userNumber: String?,
    val photos: Map<String, IconCompat>,
    val isQuickReplyEnabled: Boolean,
    val isSilent: Boolean
)
