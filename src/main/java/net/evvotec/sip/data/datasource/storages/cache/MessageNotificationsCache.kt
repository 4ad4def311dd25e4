package net.evvotec.sip.data.datasource.storages.cache

import net.evvotec.sip.data.model.notifications.MessageNotificationData

/**
 * IMessageNotificationsCache in memory. The entries belong to the user whose own number they
 * were added with: another number (another account) starts the cache over. A message added again
 * replaces its earlier entry.
 */
class MessageNotificationsCache : IMessageNotificationsCache {

    private val chats = LinkedHashMap<String, MutableList<MessageNotificationData>>()
    private var ownerPhoneNumber: String? = null

    @Synchronized
    override fun add(notification: MessageNotificationData, ownPhoneNumber: String?) {
        if (ownPhoneNumber != ownerPhoneNumber) {
            chats.clear()
            ownerPhoneNumber = ownPhoneNumber
        }
        val messages = chats.getOrPut(notification.chatJid) { mutableListOf() }
        messages.removeAll { it.messageId == notification.messageId }
        messages.add(0, notification)
    }

    @Synchronized
    override fun getNotifications(chatJid: String): List<MessageNotificationData> = chats[chatJid].orEmpty().toList()

    @Synchronized
    override fun containsChat(chatJid: String): Boolean = chats.containsKey(chatJid)

    @Synchronized
    override fun removeChat(chatJid: String) {
        chats.remove(chatJid)
    }

    @Synchronized
    override fun getChatJids(): Set<String> = chats.keys.toSet()

    @Synchronized
    override fun clear() {
        chats.clear()
    }
}
