/*
 * Sends a quick reply to a chat and keeps local storage in step with the updates the messaging
 * layer reports back. sendReply merges three jobs for the same chat: storing the first visible
 * message and notifying about it, storing the outgoing status, and marking the chat read before
 * sending. If anything in that path fails, it sends with no connection and only waits for the
 * message and a NOT_SENT status. When either path completes, it then asks the connection
 * repository to connect, and all work is subscribed on the io scheduler.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.domain.model.messaging.ReplyMessage
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository
import net.evvotec.sip.domain.repository.messaging.IXmppMessagesRepository
import net.evvotec.sip.domain.usecase.ShowMessageNotificationUseCase
import net.evvotec.sip.utils.rx.Rx3Schedulers
import java.util.concurrent.TimeUnit

class FastReplyInteractor(
    private val chatRepository: IChatRepository,
    private val messagingConnectionRepository: IMessagingConnectionRepository,
    val xmppMessagesRepository: IXmppMessagesRepository,
    private val contactRepository: IContactRepository,
    private val showMessageNotificationUseCase: ShowMessageNotificationUseCase,
    private val appConfigRepository: IAppConfigRepository
) : IFastReplyInteractor {

    override fun sendReply(replyMessage: ReplyMessage): Completable {
        // mergeArray subscribes the two listeners before the send action runs, so updates caused
        // by the send are already being watched. The merge fails as soon as any source fails.
        return messagingConnectionRepository.getConnectionState().flatMapCompletable { connection ->
            Completable.mergeArray(
                waitForMessage(replyMessage.chatJid),
                waitForStatuses(replyMessage.chatJid),
                Completable.fromAction {
                    xmppMessagesRepository.markChatAsRead(connection, replyMessage)
                }.andThen(Completable.fromAction {
                    xmppMessagesRepository.sendReply(replyMessage, connection)
                })
            )
        }.onErrorResumeNext {
            Completable.mergeArray(
                waitForMessage(replyMessage.chatJid),
                waitNotSentStatus(replyMessage.chatJid).ignoreElement(),
                Completable.fromAction {
                    xmppMessagesRepository.sendReply(replyMessage, null)
                }
            )
        }.andThen(messagingConnectionRepository.connect())
            .subscribeOn(Rx3Schedulers.io())
    }

    // A NOT_SENT status that is not followed by SENT or SEND_ERROR within 30 seconds is stored as SEND_ERROR.
    private fun waitForStatuses(chatJid: String): Completable {
        val notSentStatus = waitNotSentStatus(chatJid)
        // Return value is not used.
        appConfigRepository.getNotSentStatusDelay()
        // Single.amb keeps whichever source emits first and disposes the other. Example: a
        // NOT_SENT update at 0 s is saved at once, but its delayed copy only emits at 30 s, so a
        // SENT update at 5 s wins and nothing more is saved.
        return Single.amb(
            listOf(
                notSentStatus.delay(30_000L, TimeUnit.MILLISECONDS, Rx3Schedulers.computation()),
                waitMessageStatus(chatJid, MessageStatus.SENT, MessageStatus.SEND_ERROR)
            )
        ).flatMapCompletable { updateStatus ->
            if (updateStatus.status == MessageStatus.NOT_SENT) {
                // Every other field of the NOT_SENT update is kept.
                val sendErrorStatus = MessageStatusUpdate(updateStatus.messageId, updateStatus.chatJid, MessageStatus.SEND_ERROR,
                    updateStatus.timestamp, updateStatus.incoming, updateStatus.exception)
                // Overwrites the stored NOT_SENT with SEND_ERROR, and this branch completes once
                // that save does.
                chatRepository.saveStatusUpdate(sendErrorStatus)
                    .toSingleDefault(sendErrorStatus)
                    .ignoreElement()
            } else {
                Completable.complete()
            }
        }
    }

    private fun waitForMessage(chatJid: String): Completable {
        // The current user's jid is read once, when this stream is built, and reused for the
        // insert and the notification.
        val currentUser = contactRepository.getCurrentUserDelegate().jid

        return xmppMessagesRepository.observeMessageUpdates()
            .observeOn(Rx3Schedulers.computation())
            .filter { it.chatJid == chatJid && !it.isHidden }
            .take(1)
            .flatMapCompletable { message ->
                chatRepository.insertMessage(currentUser, message).flatMapCompletable {
                    showMessageNotificationUseCase(
                        message,
                        currentUser,
                        isGroupNotification = true
                    )
                }
            }
    }

    private fun waitNotSentStatus(chatJid: String) =
        waitMessageStatus(chatJid, MessageStatus.NOT_SENT)

    /**
     * Each matching outgoing update is saved before it is emitted, and take(1) keeps only the
     * first. singleOrError turns an upstream that completes without a match into an error.
     */
    private fun waitMessageStatus(chatJid: String, vararg messageStatus: MessageStatus) =
        xmppMessagesRepository.observeIncomingMessages()
            .observeOn(Rx3Schedulers.computation())
            .filter {
                it.chatJid == chatJid &&
                    !it.incoming &&
                    it.status in messageStatus
            }.flatMapSingle { updateStatus ->
                chatRepository.saveStatusUpdate(updateStatus)
                    .toSingleDefault(updateStatus)
            }.take(1)
            .singleOrError()
}
