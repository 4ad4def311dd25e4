package net.evvotec.sip.data.model.notifications.builders

import android.content.Context
import androidx.core.graphics.drawable.IconCompat
import com.necam.mobileuc.R
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.data.model.notifications.MessageNotificationData
import net.evvotec.sip.data.model.notifications.NotificationMessageSubType
import net.evvotec.sip.data.model.notifications.manager.NotificationsDataMapper
import net.evvotec.sip.data.repository.notifications.ChatNotificationsCallable
import net.evvotec.sip.data.repository.notifications.MessageNotificationContentAction
import net.evvotec.sip.data.repository.notifications.MessageNotificationTask
import net.evvotec.sip.data.repository.notifications.MessageNotificationsRepository
import net.evvotec.sip.domain.model.messaging.MessageEdited
import net.evvotec.sip.domain.model.messaging.MessageNotificationContent
import net.evvotec.sip.domain.model.messaging.MessageRemoved
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.MessageUpdate
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChatContactsMapper

/**
 * Builds the chat message notifications for [repository] (which hands itself in when it is made):
 * caches each message's notification data and posts one notification a chat, under the id
 * [getMessagesOnlyId] gives.
 */
class MessageNotificationsBuilder(
    val context: Context,
    val notificationsDataMapper: NotificationsDataMapper,
    val contactsMapper: UiChatContactsMapper?,
    val countryCodeRepository: ICountryCodeRepository?,
    private val apiHosts: ApiHosts
) {
    lateinit var repository: MessageNotificationsRepository

    fun getMessagesOnlyId(chatJid: String): Int = chatJid.hashCode()

    /** A null content leaves the cache as it is. */
    fun setMessageNotificationContent(content: MessageNotificationContent?) {
        content?.let { MessageNotificationContentAction(repository, it, 1).run() }
    }

    fun getChatNotifications(chatJid: String): List<MessageNotificationData> =
        ChatNotificationsCallable(repository, chatJid).call()

    /** True when a shown message was removed or edited, so the notification needs drawing again. */
    fun updateNotificationsWithReadStatus(notifications: Collection<MessageNotificationData>, messageUpdate: MessageUpdate): Boolean {
        val context = repository.context
        // Only the first notification matching with a removed or edited update is updated.
        notifications.forEach { notificationMessageData ->
            if (messageUpdate.messageId == notificationMessageData.messageId) {
                if (messageUpdate is MessageRemoved) {
                    notificationMessageData.body = context.getString(R.string.notification_message_was_deleted)
                    return true
                } else if (messageUpdate is MessageEdited) {
                    notificationMessageData.body = context.getString(
                        R.string.message_edited,
                        messageUpdate.message?.text,
                        context.getString(R.string.label_edited)
                    )
                    // After an edit, the notification's subtype is reset to REGULAR.
                    notificationMessageData.subType = NotificationMessageSubType.from(MessageSubType.REGULAR, null)
                    // An existing sender name is kept; it is filled from the message only when empty.
                    if (notificationMessageData.senderName.isEmpty()) {
                        messageUpdate.message?.let {
                            notificationMessageData.senderName =
                                context.getString(R.string.sender_name, it.senderFirstName, it.senderLastName).trim()
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    fun getUserAvatarUrl(avatarId: String): String = apiHosts.resolve(ApiHosts.API + "address-book/v3/avatars/" + avatarId)

    /** [isUpdate] is the quick reply offer (the fast-reply notification). */
    fun showNotification(
        chatJid: String,
        notifications: Collection<MessageNotificationData>,
        unreadCount: Int,
        participantsPhotos: Map<String, IconCompat>,
        isUpdate: Boolean,
        isSilent: Boolean
    ) {
        MessageNotificationTask(repository, chatJid, notifications, unreadCount, participantsPhotos, isUpdate, isSilent).run()
    }
}
