/*
 * Builds and shows one Android notification for a chat from a collection of cached message data.
 * The first element is treated as the most recent message: it sets the title, body, timestamp,
 * group flag and the quick-reply extra, while every element becomes one MessagingStyle line.
 * Photos are looked up by sender JID, and by the user's number for the user. Silent content uses
 * the "silent_messages" channel and alerts once; otherwise the "messages" channel with default
 * sound, vibration and lights is used. Every PendingIntent comes from the builder's
 * notificationsDataMapper with the same notification id, and the finished notification goes to the
 * repository's notification manager.
 */
package net.evvotec.sip.data.repository.notifications

import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import com.necam.mobileuc.R
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.data.model.notifications.MessageNotificationData
import net.evvotec.sip.data.model.notifications.NotificationMessageSubType
import net.evvotec.sip.data.model.notifications.builders.DisplayMessageNotificationContent
import net.evvotec.sip.domain.model.notifications.NotificationAction
import net.evvotec.sip.domain.model.notifications.NotificationActionType
import net.evvotec.sip.domain.model.notifications.NotificationData
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * notificationsData must not be empty, because run reads its first element. unreadCount becomes
 * the number shown on the notification.
 */
class MessageNotificationTask(
    private val repository: MessageNotificationsRepository,
    private val chatJid: String,
    private val notificationsData: Collection<MessageNotificationData>,
    private val unreadCount: Int,
    private val photos: Map<String, IconCompat>,
    private val quickReplyEnabled: Boolean,
    private val silent: Boolean
) : Action {
    override fun run() {
        val messageNotificationsBuilder = repository.messageNotificationsBuilder
        // The id depends only on the chat JID, so every run for the same chat uses the same id for
        // both the notification and its intents.
        val notificationId = chatJid.hashCode()
        val userName = repository.globalStorage.userName
        val userNumber = repository.globalStorage.phoneNumber
        // Of this bundle, only chatJid, unreadCount, isSilent and isQuickReplyEnabled are read
        // below.
        val content = DisplayMessageNotificationContent(
            chatJid,
            notificationsData,
            unreadCount,
            userName,
            userNumber,
            photos,
            quickReplyEnabled,
            silent
        )
        val messages = notificationsData.toList()
        // first() throws NoSuchElementException when the collection is empty.
        val mostRecentMessage = messages.first()
        val context = messageNotificationsBuilder.context

        var bodyText = mostRecentMessage.body
        // SMS bodies are wrapped in a localized format string; a null body stays null.
        if (mostRecentMessage.subType == NotificationMessageSubType.SMS && bodyText != null) {
            bodyText = context.getString(R.string.notification_message_sms_text, bodyText)
        }

        val senderPhone = mostRecentMessage.senderPhone

        // Title choice: an empty sender name gives the generic title; a name with a non-empty
        // phone gives both; otherwise the name alone. For example, a name with a null phone uses
        // notification_message_title_user.
        val contentTitle = if (mostRecentMessage.senderName.isEmpty()) {
            context.getString(R.string.notification_message_title)
        } else if (!senderPhone.isNullOrEmpty()) {
            context.getString(
                R.string.notification_message_title_user_with_phone,
                mostRecentMessage.senderName,
                senderPhone
            )
        } else {
            context.getString(
                R.string.notification_message_title_user,
                mostRecentMessage.senderName
            )
        }

        val isGroup = mostRecentMessage.isGroup
        // Group chats fall back to the participant names when no chat title is set
        val groupTitle = if (isGroup) {
            mostRecentMessage.chatTitle?.takeIf { it.isNotEmpty() } ?: mostRecentMessage.participantNames
        } else {
            null
        }
        // The user is the style's owner. Their icon is keyed by phone number, while senders below
        // are keyed by JID.
        val user =
            Person.Builder().setName(userName ?: "")
                .setIcon(photos[userNumber]).build()

        // with, not apply: the style's own apply(builder) member would take the block
        val style = with(NotificationCompat.MessagingStyle(user)) {
            isGroupConversation = isGroup
            if (!groupTitle.isNullOrEmpty()) {
                conversationTitle = groupTitle
            }
            // Messages are added in collection order, each with the same SMS wrapping used for the
            // header body.
            messages.forEach {
                var messageBody = it.body
                messageBody =
                    if (it.subType == NotificationMessageSubType.SMS && messageBody != null) {
                        context.getString(
                            R.string.notification_message_sms_text,
                            messageBody
                        )
                    } else {
                        messageBody
                    }
                // Keying each Person by sender JID lets messages from one sender be treated as the
                // same person.
                val messagingPerson =
                    Person.Builder().setKey(it.senderJid).setName(it.senderName)
                        .setIcon(photos[it.senderJid]).build()
                addMessage(messageBody, it.timestamp, messagingPerson)
            }
            // with returns its last expression, so the configured style becomes the value of
            // style.
            this
        }
        val builder = if (content.isSilent) {
            NotificationCompat.Builder(context, "silent_messages")
                .setOnlyAlertOnce(true)
        } else {
            NotificationCompat.Builder(
                context,
                "messages"
            ).setDefaults(NotificationCompat.DEFAULT_ALL)
        }.setAutoCancel(true)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setContentTitle(contentTitle)
            .setStyle(NotificationCompat.BigTextStyle().bigText(bodyText))
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(
                ContextUtils.getColorFromAttr(
                    context, R.attr.uiPrimaryMain
                )
            )
        val notificationsDataMapper = messageNotificationsBuilder.notificationsDataMapper
        val data = NotificationData(NotificationActionType.MAIN)
        // A personal chat opens that chat, using the JID extra; any other chat opens the messages
        // screen.
        if (JidUtils.isPersonalChat(content.chatJid)) {
            data.action = NotificationAction.FRAGMENT_CHAT
            data.putExtra("chat_jid", content.chatJid)
        } else {
            data.action = NotificationAction.FRAGMENT_MESSAGES
        }
        builder.setContentIntent(
            notificationsDataMapper.createPendingIntent(
                data,
                notificationId
            )
        )
        // Dismissing the notification triggers the action that marks this chat's notification as
        // read.
        val deleteData = NotificationData(NotificationActionType.NOTIFICATION)
        deleteData.action = NotificationAction.UPDATE_CHAT_NOTIFICATION_READ
        deleteData.putExtra("chat_jid", content.chatJid)
        builder.setDeleteIntent(
            notificationsDataMapper.createPendingIntent(
                deleteData,
                notificationId
            )
        ).setWhen(mostRecentMessage.timestamp)
            .setShowWhen(mostRecentMessage.timestamp > 0)
            .setNumber(content.unreadCount)
            .setStyle(style).apply {
                // A call-back button is added only for non-group chats whose sender phone passes
                // isPhoneNumber.
                if (!isGroup && senderPhone != null && PhoneUtils.isPhoneNumber(
                        senderPhone
                    )
                ) {
                    val dataSender = NotificationData(NotificationActionType.CALL)
                    dataSender.action = NotificationAction.START_CALL_BY_MESSAGE
                    dataSender.putExtra("number", senderPhone)
                    val pendingIntentSender =
                        notificationsDataMapper.createPendingIntent(
                            dataSender,
                            notificationId
                        )
                    addAction(
                        R.drawable.ic_phone_active,
                        context.getString(R.string.label_call_back),
                        pendingIntentSender
                    )
                }
            }.apply {
                // Quick reply is offered only for personal chats with the feature enabled. The
                // intent carries the whole most recent message data.
                if (JidUtils.isPersonalChat(content.chatJid) && content.isQuickReplyEnabled) {
                    val replyData = NotificationData(NotificationActionType.SIP_SERVICE)
                    replyData.action = NotificationAction.FAST_REPLY
                    replyData.putExtra("message", mostRecentMessage)
                    val replyPendingIntent =
                        notificationsDataMapper.createPendingIntent(
                            replyData,
                            notificationId,
                            null,
                            false
                        )

                    val replyLabel = context.getString(
                        R.string.label_reply
                    )
                    // The typed reply comes back in the RemoteInput results under KEY_TEXT_REPLY.
                    val remoteInput = RemoteInput.Builder(KEY_TEXT_REPLY).setLabel(replyLabel)
                        .build()

                    // setAllowGeneratedReplies(false) stops the system from offering generated
                    // reply suggestions for this action.
                    val replyAction = NotificationCompat.Action.Builder(
                        R.drawable.ic_notification_reply,
                        context.getString(
                            R.string.label_reply
                        ),
                        replyPendingIntent
                    ).addRemoteInput(remoteInput)
                        .setAllowGeneratedReplies(false)
                        .build()

                    addAction(replyAction)
                }
            }

        // The same id is used for display, so this chat's notification is the one that gets shown
        // or updated.
        repository.notificationManager.displayNotification(
            notificationId, builder.build()
        )
    }
}
