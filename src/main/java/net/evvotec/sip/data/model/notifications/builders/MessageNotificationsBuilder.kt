package net.evvotec.sip.data.model.notifications.builders

import android.content.Context
import androidx.core.graphics.drawable.IconCompat
import net.evvotec.sip.data.datasource.db.newcontacts.ad.ContactAdTask
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.data.model.notifications.MessageNotificationData
import net.evvotec.sip.data.model.notifications.manager.NotificationsDataMapper
import net.evvotec.sip.data.repository.notifications.ChatNotificationsCallable
import net.evvotec.sip.data.repository.notifications.MessageNotificationContentAction
import net.evvotec.sip.data.repository.notifications.MessageNotificationTask
import net.evvotec.sip.data.repository.notifications.MessageNotificationsRepository
import net.evvotec.sip.domain.model.messaging.MessageNotificationContent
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
    fun updateNotificationsWithReadStatus(notifications: Collection<MessageNotificationData>, messageUpdate: MessageUpdate): Boolean =
        ContactAdTask(7, notifications, messageUpdate, repository).call() as Boolean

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
