/*
 * Applies one update to message notifications as an Rx Action: it either clears a chat's
 * notifications or records a newly received message in the notifications cache. The record path
 * reads the chat title, silence flag, participants and message fields from the content. It picks a
 * display author and builds a single MessageNotificationData, with sender name and image filled
 * only when sender details exist. The repository's builder supplies the context, contacts mapper
 * and country code repository. The stored phone number goes along with the data into the cache.
 */
package net.evvotec.sip.data.repository.notifications

import com.necam.mobileuc.R
import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.notifications.MessageNotificationData
import net.evvotec.sip.data.model.notifications.NotificationMessageSubType
import net.evvotec.sip.domain.model.messaging.MessageNotificationContent
import net.evvotec.sip.ui.mvp.model.chat.joinNames
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChatContactsMapper
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * kind 0 cancels the message's chat notification as read. Any other kind turns the content into a
 * MessageNotificationData and adds it to the notifications cache.
 */
class MessageNotificationContentAction(
    private val repository: MessageNotificationsRepository,
    private val content: MessageNotificationContent,
    private val kind: Int
) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                // Only the message's chat JID is read in this branch, so every notification of
                // that chat is affected, not just this message.
                repository.cancelChatNotifications(content.message.chatJid, true)
            }
            else -> {
                val chatTitle = content.chatName
                val silent = content.shouldSkipNotification
                val builder = repository.messageNotificationsBuilder
                val chatMessage = content.message
                // mapContacts gets a List, so the participant collection is turned into one first;
                // names come out in that list's order.
                val participants = content.chatParticipants.toList()
                // Participant names are only resolved when the builder has a contacts mapper
                val encodedNames = if (builder.contactsMapper == null) {
                    ""
                } else {
                    // joinNames merges the mapped contact names into the single string that is
                    // passed as the ninth constructor argument.
                    joinNames(
                        UiChatContactsMapper.mapContacts(participants).map { it.name.toString() }
                    )
                }
                val chatInfo = chatMessage.chatJid
                val sender = content.messageSender
                val messageSubType = chatMessage.subType
                val notificationData: MessageNotificationData
                if (sender != null) {
                    // SMS is checked first, so an SMS chat shows the number taken from the chat
                    // JID even when a sender id is available.
                    val author = when {
                        chatMessage.chatSubType == ChatSubType.SMS -> JidUtils.getSmsNumber(chatInfo)
                        else -> sender.senderId
                    }
                    // A mention swaps the message text for a fixed localized string, so the
                    // notification body does not show the message itself in that case.
                    val text = if (content.isMentioned) {
                        builder.context.getString(R.string.notification_message_body_with_mention)
                    } else {
                        chatMessage.text
                    }
                    // This path passes the sender's name, image and the chosen author as the last
                    // three arguments; the no-sender path passes the author and two nulls instead.
                    notificationData = MessageNotificationData(
                        chatMessage.senderJid,
                        chatMessage.id,
                        chatMessage.chatJid,
                        text,
                        chatTitle,
                        chatMessage.timestamp,
                        chatMessage.isGroupChat(),
                        NotificationMessageSubType.from(messageSubType, chatMessage.chatSubType),
                        encodedNames,
                        silent,
                        sender.senderName,
                        sender.senderImage,
                        author
                    )
                } else {
                    // Without sender info, the author is the SMS number from the chat JID. In a
                    // group MMS whose sender local part is a valid phone number, it is that number
                    // formatted with the country code. In every other case it is the sender's jid (an
                    // empty name would show as the user's own in the message style).
                    val senderJid = chatMessage.senderJid
                    val messageId = chatMessage.id
                    val body = chatMessage.text
                    val timestamp = chatMessage.timestamp
                    val isGroupChat = chatMessage.isGroupChat()
                    val type = NotificationMessageSubType.from(messageSubType, chatMessage.chatSubType)
                    // The local part of the sender JID is checked as a phone number; the result
                    // only matters for the group MMS case below.
                    val userNumber = JidUtils.getLocalPart(chatMessage.senderJid)
                    val isPhoneNumber = PhoneUtils.isValidPhoneNumber(userNumber)
                    val isGroup = chatMessage.chatSubType == ChatSubType.GROUP_MMS
                    val author = when {
                        chatMessage.chatSubType == ChatSubType.SMS -> JidUtils.getSmsNumber(chatInfo)
                        // This case is reached only for non-SMS chats. If the builder has no
                        // country code repository, the author is empty rather than an unformatted
                        // number.
                        isGroup && isPhoneNumber -> {
                            val countryCodeRepository = builder.countryCodeRepository
                            if (countryCodeRepository != null) {
                                PhoneUtils.formatNumber(userNumber, countryCodeRepository.getCountryCode())
                            } else {
                                ""
                            }
                        }
                        else -> senderJid
                    }
                    // A null author is turned into an empty string before it reaches the data. The
                    // last two arguments are null because this path has no sender details.
                    notificationData = MessageNotificationData(
                        senderJid,
                        messageId,
                        chatInfo,
                        body,
                        chatTitle,
                        timestamp,
                        isGroupChat,
                        type,
                        encodedNames,
                        silent,
                        author ?: "",
                        null,
                        null
                    )
                }
                // The user's stored phone number is handed to the cache together with the data on
                // every add.
                repository.messageNotificationsCache.add(
                    notificationData,
                    repository.globalStorage.phoneNumber
                )
            }
        }
    }
}
