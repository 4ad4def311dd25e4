/*
 * Handles messaging push payloads (incoming messages, outgoing messages, status changes, and edits
 * or removals) by writing them through the chat repositories and reporting an FcmProcessingResult
 * to a callback. Each public method builds an Rx chain, subscribes to it, and adds the
 * subscription to the shared disposables set. Every chain's error path logs the failure and
 * reports the provider's no-user-facing result. Incoming messages are mapped, enriched with the
 * stored chat's sub-type, inserted (after creating the chat when it is a group chat), and then
 * synced for mentions and mute state before a notification is shown or dismissed. Status pushes
 * and DISPLAYED incoming messages share processMessageStatus, which saves the status, waits one
 * second, and then checks the chat's unread count.
 */
package net.evvotec.sip.domain.interactors.fcm

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper
import net.evvotec.sip.di.application.user.fcm.FcmScope
import net.evvotec.sip.domain.model.gcm.MessageGcmData
import net.evvotec.sip.domain.model.gcm.MessageStatusGcmData
import net.evvotec.sip.domain.model.gcm.MessageUpdateGcmData
import net.evvotec.sip.domain.model.gcm.mapper.toMessage
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageEdited
import net.evvotec.sip.domain.model.messaging.MessageRemoved
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.MentionChangeUpdate
import net.evvotec.sip.domain.model.messaging.MuteStatus
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository
import net.evvotec.sip.domain.usecase.ShowMessageNotificationUseCase
import net.evvotec.sip.gcm.FcmProcessingResult
import net.evvotec.sip.utils.extensions.deferCompletable
import net.evvotec.sip.utils.extensions.deferObservable
import net.evvotec.sip.utils.extensions.deferSingle
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Each process method returns as soon as its chain is subscribed, and the outcome arrives later
 * through the callback it was given.
 */
@FcmScope
class MessagingNotificationsProcessor(
    private val chatRepository: IChatRepository,
    private val chatMuteStatusRepository: IChatMuteStatusRepository,
    private val messageNotificationsRepository: IMessageNotificationsRepository,
    private val silentModeRepository: ISilentModeRepository,
    private val featuresRepository: IFeaturesRepository,
    private val contactRepository: IContactRepository,
    private val dbMessageDataMapper: DbMessageDataMapper,
    private val showMessageNotificationUseCase: ShowMessageNotificationUseCase,
    private val noUserFacingPushProcessingResultProvider: INoUserFacingPushProcessingResultProvider,
) : IMessagingNotificationsProcessor {

    val logger: ILogger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    /**
     * Holds the subscription started by each call to the four process methods.
     */
    private val disposables = CompositeDisposable()

    /**
     * Results: DISPLAYED when a notification is shown, DISMISSED when a DISPLAYED status leaves
     * the chat with zero unread messages, and otherwise the provider's no-user-facing result,
     * including on any error.
     */
    override fun processIncomingMessageNotification(data: MessageGcmData, callback: ((FcmProcessingResult) -> Unit)) {
        // A push with an empty body returns here before any work is done, and its callback
        // receives the no-user-facing result.
        if (data.body.isEmpty()) return callback(noUserFacingPushProcessingResultProvider.provideResult())

        // Read once, before the chain runs, and reused for message mapping, chat lookup, group
        // participants, insertion, the self-mention check and the notification.
        val currentUserJid = contactRepository.getCurrentUserDelegate().jid
        // Only the first emitted feature value is used, and its isEnabled flag feeds toMessage; if
        // the stream completes without a value, firstOrError fails and the error callback fires.
        val disposable = featuresRepository.getFeature("features.push.allMessagesIsIncomplete")
            .deferObservable()
            .firstOrError()
            .map { data.toMessage(it.isEnabled, currentUserJid) }
            .flatMap { message ->
                (chatRepository
                    .loadChatByJid(message.chatJid, currentUserJid) as Single<Chat>)
                    .map {
                        // The sub-type comes from the stored chat's mode; if the chat cannot be
                        // loaded, onErrorReturn passes the message on with the sub-type toMessage
                        // gave it.
                        message.chatSubType = DbMessageDataMapper.toChatSubType(it.mode)
                        message
                    }
                    .onErrorReturn { message }
            }
            .flatMap { message ->
                val chat = Chat(
                    data.chatJid,
                    data.chatName,
                    when {
                        // The private flag is checked first, so a private push with contentType
                        // "sms" becomes PRIVATE, while a non-private "mms" push becomes SMS.
                        data.isPrivate -> ChatMode.PRIVATE
                        data.contentType in arrayOf("sms", "mms") -> ChatMode.SMS
                        else -> ChatMode.REGULAR
                    },
                    0L,
                    data.muteRequested,
                    false,
                    data.isHidden,
                    null,
                    0L,
                    null,
                    0L,
                    null,
                    if (data.mentionsUser) data.timestamp else 0L,
                    0L,
                )
                // The sender is added as a participant only when its jid is valid, so a malformed
                // sender never reaches createOrUpdateGroupChat.
                if (JidUtils.isValidJid(data.senderJid)) {
                    chat.addParticipantJid(data.senderJid)
                }
                // For group chats the current user also joins the participant list, and the chat
                // is created or updated before the message is inserted; other chats go straight to
                // insertion.
                val createChat = if (chat.isGroupChat) {
                    if (JidUtils.isValidJid(currentUserJid)) {
                        chat.addParticipantJid(currentUserJid)
                    }
                    // a null flag: created, as createChat does
                    chatRepository.createOrUpdateGroupChat(
                        null,
                        chat.jid,
                        chat.name,
                        chat.subject,
                        chat.participants,
                        chat.mode,
                    )
                } else {
                    Completable.complete()
                }.andThen(chatRepository.insertMessage(currentUserJid, message) as Single<Boolean>)

                // hasNewMessage is the Boolean from insertMessage, and it later gates the
                // notification branch.
                createChat.flatMap { hasNewMessage ->
                    val updateMention = if (data.mentionsUser && !(message.senderJid == currentUserJid)) {
                        // Runs only when the push mentions the user and the sender is not the
                        // current user; lastMentionTime holds data.timestamp because mentionsUser
                        // was true when the Chat was built.
                        chatRepository.applyMentionChange(MentionChangeUpdate(chat.jid, chat.lastMentionTime))
                    } else {
                        Completable.complete()
                    }
                    updateMention.andThen(
                        chatMuteStatusRepository
                            .fetchMuteStatus(message.chatJid)
                            .deferSingle()
                            .flatMap {
                                // A synced status takes the pushed muteRequested, while an
                                // unsynced one keeps its local value and becomes synced only when
                                // it agrees with the push. For example, stored (muted=true,
                                // unsynced) with muteRequested=false stays (true, unsynced), and
                                // with muteRequested=true becomes (true, synced).
                                val newStatus = if (it.isSynced) {
                                    MuteStatus(data.muteRequested, isSynced = true)
                                } else {
                                    MuteStatus(it.isMuted, isSynced = it.isMuted == data.muteRequested)
                                }
                                // The status is written only when the merged value differs from
                                // the stored one; either way, the resulting muted flag is passed
                                // on.
                                if (it == newStatus) {
                                    Single.just(newStatus.isMuted)
                                } else {
                                    chatMuteStatusRepository
                                        .setMuteStatus(message.chatJid, newStatus)
                                        .deferCompletable()
                                        .toSingleDefault(newStatus.isMuted)
                                }
                            }
                            .flatMap { isMuted ->
                                when {
                                    // A DISPLAYED message is checked first, and its push is
                                    // reshaped into a status update so that it follows the same
                                    // path as processMessageStatusNotification.
                                    data.status == MessageStatus.DISPLAYED -> {
                                        val statusUpdate = MessageStatusGcmData(
                                            messageId = data.messageId,
                                            chatJid = data.chatJid,
                                            status = data.status,
                                            timestamp = data.timestamp
                                        )
                                        processMessageStatus(statusUpdate)
                                            .map {
                                                if (it) FcmProcessingResult.DISMISSED else noUserFacingPushProcessingResultProvider.provideResult()
                                            }
                                    }
                                    // A mention overrides mute. A notification also needs a newly
                                    // inserted SENT message, repository approval and a chat that
                                    // is not silenced; if any of these fails, the result is the
                                    // no-user-facing one.
                                    hasNewMessage && data.status == MessageStatus.SENT && (!isMuted || data.mentionsUser) -> {
                                        if (messageNotificationsRepository.shouldShowNotification(message) && silentModeRepository.isChatSilenced(
                                                message.chatJid
                                            ).not()
                                        ) {
                                            showMessageNotificationUseCase.execute(message, currentUserJid, false)
                                                .toSingleDefault(FcmProcessingResult.DISPLAYED)
                                        } else {
                                            Single.just(noUserFacingPushProcessingResultProvider.provideResult())
                                        }
                                    }
                                    else -> Single.just(noUserFacingPushProcessingResultProvider.provideResult())
                                }
                            }
                    )
                }
            }
            .subscribeOn(Rx3Schedulers.io())
            .subscribe(
                { result ->
                    logger.info("IncomingMessageNotification processed")
                    // The callback runs once, with the value computed by the branch chosen above.
                    callback(result)
                },
                {
                    // Errors from any step, including the feature lookup and the group-chat write,
                    // end here; a failed chat load does not, because it was already absorbed
                    // earlier.
                    logger.error(it, "IncomingMessageNotification processing failed")
                    callback(noUserFacingPushProcessingResultProvider.provideResult())
                }
            )
        disposables.add(disposable)
    }

    /**
     * Stores a message the user sent and its status. With no subscribeOn, the chain runs on
     * whatever thread the repository sources use, and DISMISSED is reported once both writes
     * complete.
     */
    override fun processOutgoingMessageNotification(data: MessageGcmData, callback: ((FcmProcessingResult) -> Unit)) {
        val currentUserJid = contactRepository.getCurrentUserDelegate().jid
        // The insert's Boolean is dropped, so the status update is saved whether or not the
        // message was new.
        val disposable = featuresRepository.getFeature("features.push.allMessagesIsIncomplete")
            .deferObservable()
            .firstOrError()
            .flatMapCompletable { status ->
                (chatRepository.insertMessage(
                    currentUserJid,
                    data.toMessage(status.isEnabled, currentUserJid)
                ) as Single<Boolean>).ignoreElement()
            }
            .andThen(
                chatRepository.saveStatusUpdate(
                    MessageStatusUpdate(
                        data.messageId,
                        data.chatJid,
                        data.status,
                        data.timestamp,
                        !data.isOutgoing,
                    )
                )
            )
            .subscribe(
                { callback(FcmProcessingResult.DISMISSED) },
                {
                    logger.error(it, "OutgoingMessageNotification processing failed")
                    callback(noUserFacingPushProcessingResultProvider.provideResult())
                }
            )
        disposables.add(disposable)
    }

    /**
     * Delegates to processMessageStatus, whose true result (zero unread messages remaining) maps
     * to DISMISSED.
     */
    override fun processMessageStatusNotification(data: MessageStatusGcmData, callback: ((FcmProcessingResult) -> Unit)) {
        val disposable = processMessageStatus(data)
            .subscribe(
                {
                    logger.info("MessageStatusNotification processed")
                    callback(if (it) FcmProcessingResult.DISMISSED else noUserFacingPushProcessingResultProvider.provideResult())
                },
                {
                    logger.error(it, "MessageStatusNotification processing failed")
                    callback(noUserFacingPushProcessingResultProvider.provideResult())
                }
            )
        disposables.add(disposable)
    }

    /**
     * An edit yields MessageEdited carrying a Message with the new body, timestamp and sort key,
     * while a removal yields MessageRemoved with only ids and version.
     */
    override fun processMessageUpdateNotification(data: MessageUpdateGcmData, callback: ((FcmProcessingResult) -> Unit)) {
        val messageUpdate = if (data.isEdited) {
            MessageEdited(
                chatJid = data.chatJid,
                messageId = data.messageId,
                version = data.version,
                updatedMessage = Message(
                    null,
                    data.chatJid,
                    data.messageId,
                    0L,
                    null,
                    data.body,
                    true,
                    ChatSubType.REGULAR,
                    MessageSubType.REGULAR,
                    createdAt = data.timestamp,
                    sortKey = data.sortKey,
                )
            )
        } else {
            MessageRemoved(
                chatJid = data.chatJid,
                messageId = data.messageId,
                version = data.version,
            )
        }
        // Once the update is applied, the current unread count is read once and passed to
        // updateNotificationIfExists; UPDATED is reported only when that call returns true.
        val disposable = contactRepository.getCurrentUserDelegate().jid
            .let { jid ->
                chatRepository.applyMessageUpdate(
                    jid,
                    messageUpdate
                ) as Single<Boolean>
            }
            .flatMap { updated ->
                if (updated) {
                    (chatRepository.observeUnreadCount(messageUpdate.chatJid) as Observable<Long>).firstOrError().flatMap { unreadCount ->
                        messageNotificationsRepository.updateNotificationIfExists(messageUpdate, unreadCount.toInt())
                    }
                } else {
                    // An update the repository did not apply leaves any notification untouched.
                    Single.just(false)
                }
            }
            .subscribe(
                {
                    logger.info("MessageUpdateNotification processed")
                    callback(if (it) FcmProcessingResult.UPDATED else noUserFacingPushProcessingResultProvider.provideResult())
                },
                {
                    logger.error(it, "MessageUpdateNotification processing failed")
                    callback(noUserFacingPushProcessingResultProvider.provideResult())
                }
            )
        disposables.add(disposable)
    }

    /**
     * Emits true when the chat's unread count is zero after the status is saved. The count is read
     * only after the save completes and a further one-second delay on the computation scheduler.
     */
    private fun processMessageStatus(data: MessageStatusGcmData): Single<Boolean> {
        val statusUpdateCompletable = chatRepository
            .saveStatusUpdate(
                MessageStatusUpdate(
                    data.messageId,
                    data.chatJid,
                    data.status,
                    data.timestamp,
                    false
                )
            )
            .subscribeOn(Rx3Schedulers.io())
            .delay(1, TimeUnit.SECONDS, Rx3Schedulers.computation())

        val chatJid = data.chatJid
        // Cancelling happens as a side effect in doOnSuccess, with force = false, and the Boolean
        // is still passed downstream.
        val checkSurplusUpdate = (chatRepository
            .observeUnreadCount(chatJid) as Observable<Long>).firstOrError()
            .map { it.toInt() == 0 }
            .doOnSuccess { shouldCancelNotification ->
                if (shouldCancelNotification) {
                    messageNotificationsRepository.cancelChatNotifications(chatJid, force = false)
                }
            }

        return statusUpdateCompletable
            .andThen(checkSurplusUpdate)
            .flatMap { result ->
                if (data.status == MessageStatus.DISPLAYED) {
                    // The chat is marked read only for DISPLAYED, and only after the unread check. The
                    // check's result is still returned.
                    chatRepository.markChatRead(chatJid)
                } else {
                    // For statuses other than DISPLAYED, the chat's read state is left unchanged
                    // and only the unread check's result is returned.
                    Completable.complete()
                }.toSingleDefault(result)
            }
    }
}
