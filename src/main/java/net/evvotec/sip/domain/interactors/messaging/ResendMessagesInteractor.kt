/*
 * Resends a batch of messages over the current XMPP connection and waits until each one has
 * received a status update, then calls connect(). WaitForStatusesFunction builds a mutable set of
 * the message ids for each subscription. StatusUpdateFunction removes an id once its status is
 * stored in the chat repository, and PendingStatusPredicate ends the wait when the set is empty.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository
import net.evvotec.sip.domain.repository.messaging.IXmppMessagesRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers
import org.jivesoftware.smack.AbstractXMPPConnection

class ResendMessagesInteractor(
    private val chatRepository: IChatRepository,
    private val messagingConnectionRepository: IMessagingConnectionRepository,
    private val xmppMessagesRepository: IXmppMessagesRepository,
    private val contactRepository: IContactRepository
) : IResendMessagesInteractor {

    override fun resendNotSentMessages(): Completable =
        (chatRepository.loadChats() as Single<List<Message>>)
            .flatMapCompletable { messages ->
                if (messages.isNotEmpty()) {
                    // connect() starts only after the collected status list is emitted. That
                    // happens once every resent id has been updated, or when the incoming stream
                    // itself ends.
                    messagingConnectionRepository.getConnectionState()
                        .compose(SendMessagesTransformer(messages))
                        .compose(WaitForStatusesTransformer(messages))
                        .ignoreElement()
                        .andThen(messagingConnectionRepository.connect())
                } else Completable.complete()
            }.subscribeOn(Rx3Schedulers.io())

    private inner class SendMessagesTransformer(
        private val messages: List<Message>
    ) : SingleTransformer<AbstractXMPPConnection, AbstractXMPPConnection> {

        override fun apply(upstream: Single<AbstractXMPPConnection>): SingleSource<AbstractXMPPConnection> {
            val sendMessages = Consumer { xmppConnection: AbstractXMPPConnection ->
                for (message in messages) {
                    xmppMessagesRepository.resendMessage(message, xmppConnection)
                }
            }
            // doAfterSuccess hands the connection downstream before resending, so
            // WaitForStatusesTransformer has already subscribed to incoming status updates when
            // the first message goes out.
            return upstream
                .doAfterSuccess(sendMessages)
        }
    }

    // Waits until a status update has arrived for every resent message.
    private inner class WaitForStatusesTransformer(
        private val messages: List<Message>
    ) : SingleTransformer<AbstractXMPPConnection, List<MessageStatusUpdate>> {

        override fun apply(upstream: Single<AbstractXMPPConnection>): SingleSource<List<MessageStatusUpdate>> =
            upstream
                .flatMapObservable(WaitForStatusesFunction(messages))
                .toList()
    }

    private inner class WaitForStatusesFunction(
        private val messages: List<Message>
    ) : Function<AbstractXMPPConnection, Observable<MessageStatusUpdate>> {

        /**
         * A new id set is made on each call, so a second subscription waits for the full batch
         * again. Duplicate message ids collapse into one entry.
         */
        override fun apply(abstractXMPPConnection: AbstractXMPPConnection): Observable<MessageStatusUpdate> =
            messages.asSequence().map { it.id }.toMutableSet().let { messageIds ->
                xmppMessagesRepository.observeIncomingMessages()
                    .flatMap(StatusUpdateFunction(messageIds))
                    .takeWhile(PendingStatusPredicate(messageIds))
            }
    }

    private inner class StatusUpdateFunction(private val messageIds: MutableSet<String>) :
        Function<MessageStatusUpdate, Observable<MessageStatusUpdate>> {
        override fun apply(statusUpdate: MessageStatusUpdate): Observable<MessageStatusUpdate> {
            val chatJid = contactRepository.getCurrentUserDelegate().jid
            return chatRepository.updateMessageStatus(chatJid, statusUpdate)
                .doOnComplete {
                    statusUpdate.run {
                        messageIds.remove(messageId)
                    }
                }
                .toSingleDefault(statusUpdate)
                .toObservable()
        }
    }

    private class PendingStatusPredicate(private val messageIds: Set<String>) :
        Predicate<MessageStatusUpdate> {
        /**
         * Runs after StatusUpdateFunction has handled an update. The update that removes the last
         * id therefore sees an empty set and completes the stream without being emitted. While ids
         * remain, updates for ids outside the batch also pass through.
         */
        override fun test(statusUpdate: MessageStatusUpdate): Boolean = messageIds.isNotEmpty()
    }

}
