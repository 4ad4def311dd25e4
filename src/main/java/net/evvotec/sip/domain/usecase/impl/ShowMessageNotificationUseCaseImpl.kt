package net.evvotec.sip.domain.usecase.impl

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.extensions.getAvatar
import net.evvotec.sip.domain.extensions.getJid
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageNotificationContent
import net.evvotec.sip.domain.model.notifications.NotificationSenderInfo
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsRepository
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase
import net.evvotec.sip.domain.usecase.ShowMessageNotificationUseCase
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.getLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

@UserScope
class ShowMessageNotificationUseCaseImpl(
    private val context: Context,
    private val contactRepository: IContactRepository,
    private val chatRepository: IChatRepository,
    private val featuresRepository: IFeaturesRepository,
    private val messageNotificationsRepository: IMessageNotificationsRepository,
    private val notificationContentFactory: ShowMessageNotificationUseCaseImpl.NotificationContentFactory,
    private val getSingleContactByJidUseCase: GetSingleContactByJidUseCase
) : ShowMessageNotificationUseCase {

    private val logger by getLogger(
        AppSoftwareLevel.Domain, AppFeature.User.Messaging
    )

    override fun invoke(
        message: Message,
        currentUserJid: String,
        isGroupNotification: Boolean
    ): Completable {
        // Each step adds to one NotificationContent and mostly falls back to what it has on
        // failure, so a failed lookup still shows a notification. The mention step and the final
        // mapping have no fallback, so their errors end the Completable.
        return Single.just(NotificationContent())
            .flatMap { content ->
                val isSenderPhoneNumber =
                    PhoneUtils.isPhoneNumber(JidUtils.getPhoneFromJid(message.senderJid))
                val shouldUseCompanyNumber =
                    message.chatSubType == ChatSubType.COMPANY_NUMBER && isSenderPhoneNumber

                // A COMPANY_NUMBER chat whose sender JID is a phone number is shown under the
                // chat's company number. Any other sender is resolved through their contact.
                val messageSender = if (shouldUseCompanyNumber) {
                    getChatWithParticipants(message.chatJid).map { chat ->
                        val companyNumber = chat.participants.map {
                            JidUtils.getPhoneFromJid(it)
                        }.firstOrNull {
                            PhoneUtils.isPhoneNumber(it)
                        }
                        NotificationSenderInfo(
                            senderName = companyNumber.orEmpty(),
                            senderId = companyNumber,
                            senderImage = null
                        )
                    }
                } else {
                    getSingleContactByJidUseCase(message.senderJid.orEmpty()).map { contact ->
                        val jid = contact.getJid()
                        NotificationSenderInfo(
                            senderName = contact.name?.takeUnless { it.isBlank() }
                                ?: jid?.run { PhoneUtils.formatPhoneNumber(this) }
                                ?: "",
                            senderId = jid,
                            senderImage = contact.getAvatar()
                        )
                    }
                }
                messageSender.map { sender ->
                    content.messageSender = sender
                    content
                }
                    .onErrorReturn { error ->
                        logger.logError(error)
                        // A failed sender lookup is logged and the notification goes on with
                        // messageSender left null.
                        content
                    }
            }
            .flatMap { content ->
                getChatWithParticipants(message.chatJid).flatMap { chat ->
                    when {
                        chat.isGroup() -> {
                            // A group chat that has a company number is titled "<chat name> ·
                            // <company chat name>". Without one it keeps the plain chat name.
                            val companyNumber = JidUtils.getCompanyNumber(chat.participants)
                            if (companyNumber == null) {
                                // A null chat name becomes "", and any failure in this step keeps
                                // chatName null.
                                Single.just(chat.name.orEmpty())
                            } else {
                                chatRepository.getChatTitle(companyNumber).map { companyChat ->
                                    "${chat.name} · ${companyChat.name}"
                                }
                            }
                        }

                        else -> Single.just(chat.name.orEmpty())
                    }
                }.map { chatName -> content.copy(chatName = chatName) }.onErrorReturnItem(content)
            }
            .flatMap { content ->
                getChatWithParticipants(message.chatJid)
                    .flatMap { chat ->
                        contactRepository.getContactByJids(chat.participants)
                            .map { participants ->
                                content.chatParticipants = participants
                                content
                            }
                            .onErrorReturnItem(content)
                            .doOnError { logger.logError(it) }
                            .map { participantsContent ->
                                participantsContent.isChatMuted = chat.isMuted
                                // The muted flag is set even when loading participants failed,
                                // because this map runs after the fallback.
                                participantsContent
                            }
                    }
                    .doOnError { logger.logError(it) }
                    .onErrorReturnItem(content)
            }.flatMap { content ->
                messageContainsMention(message, currentUserJid).map { containsMention ->
                    content.isMentioned = containsMention
                    content
                }
            }
            .flatMap { content ->
                (chatRepository.observeUnreadCount(message.chatJid) as io.reactivex.rxjava3.core.Observable<Long>).firstOrError()
                    .map { unreadCount ->
                        content.chatUnreadMessagesCount = unreadCount.toInt()
                        // If the preview fails to load, the unread count stays at its default of
                        // 0.
                        content
                    }
                    .onErrorReturnItem(content)
            }
            .map { content ->
                MessageNotificationContent(
                    message = message,
                    chatName = content.chatName,
                    messageSender = content.messageSender,
                    unreadMessagesCount = content.chatUnreadMessagesCount,
                    chatParticipants = content.chatParticipants,
                    shouldSkipNotification = content.isChatMuted && content.isMentioned,
                    serverNotification = isGroupNotification,
                    isMentioned = content.isMentioned
                )
            }
            .doOnError {
                // The error is logged and still passed on, so the notification is not shown.
                logger.logError(it)
            }
            .subscribeOn(Rx3Schedulers.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { content ->
                val chatSubType = message.chatSubType
                // Everything below is subscribed on the main thread because of the observeOn
                // above.
                val isGroupEnabled =
                    featuresRepository.fetchFeatureStatus("features.chat.messaging.group")
                val isSingleEnabled =
                    featuresRepository.fetchFeatureStatus("features.chat.messaging.single")
                val isSmsEnabled =
                    featuresRepository.fetchFeatureStatus("features.chat.messaging.sms")

                // The feature flags come from an RxJava 1 source and are bridged to RxJava 3
                val useNumbersNotifications = rx.Single.zip(
                    isGroupEnabled,
                    isSingleEnabled,
                    isSmsEnabled
                ) { group, single, sms ->
                    when (chatSubType) {
                        // SMS and group MMS chats need only the sms flag. Other chats need both
                        // group and single, so group=true with single=false gives the plain
                        // notification.
                        ChatSubType.SMS,
                        ChatSubType.GROUP_MMS -> sms

                        else -> group && single
                    }
                }.toSingleDeferred()

                useNumbersNotifications.flatMapCompletable { isEnabled ->
                    if (isEnabled) {
                        // Only when the matching flags are on is the notification shown with fast
                        // reply.
                        messageNotificationsRepository.prepareUpdateNotification(
                            content
                        )
                    } else {
                        messageNotificationsRepository.prepareNotification(
                            content
                        )
                    }
                }
            }.doOnError {
                logger.logError(it)
            }
    }

    private fun messageContainsMention(
        message: Message,
        currentUserJid: String
    ): Single<Boolean> {
        // The check runs at subscription and is an exact string match against the mentioned JIDs.
        return Single.fromCallable {
            currentUserJid in message.mentionedJids
        }
    }

    private fun getChatWithParticipants(chatJid: String): Single<Chat> {
        // The current user's JID is read on each call, and every call queries the repository
        // again. invoke calls this up to three times.
        return contactRepository.getCurrentUserDelegate().jid.let { currentUserJid ->
            chatRepository.getChatWithStatus(
                chatJid,
                currentUserJid
            ) as Single<Chat>
        }
    }

    /**
     * Most fields are changed in place as the chain runs. chatName is a val, so it is set through
     * copy.
     */
    private data class NotificationContent(
        var messageSender: NotificationSenderInfo? = null,
        val chatName: String? = null,
        var isChatMuted: Boolean = false,
        var chatParticipants: Collection<Contact> = emptyList(),
        var chatUnreadMessagesCount: Int = 0,
        var isMentioned: Boolean = false
    )

    @UserScope
    class NotificationContentFactory
}
