package net.evvotec.sip.data.datasource.storages.cache

import net.evvotec.sip.data.model.notifications.MessageNotificationData

/** The messages each chat's notification shows, newest first, until the notification goes. */
interface IMessageNotificationsCache {
    fun add(notification: MessageNotificationData, ownPhoneNumber: String?)
    fun getNotifications(chatJid: String): List<MessageNotificationData>
    fun containsChat(chatJid: String): Boolean
    fun removeChat(chatJid: String)
    fun getChatJids(): Set<String>
    fun clear()
}
