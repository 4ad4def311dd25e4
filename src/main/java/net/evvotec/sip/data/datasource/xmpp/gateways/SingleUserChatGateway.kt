/*
 * Adapts a wrapped XMPP client library to RxJava for one-to-one chat. Requests are wrapped as
 * deferred Single or Completable sources, many of them subscribed on an io scheduler and the rest
 * running on whatever thread subscribes. Events the wrapper pushes back through the
 * IXmppEventsListener callbacks are mapped to domain models and published on subjects that callers
 * observe. Construction registers this gateway and an inner connection-state listener with the
 * wrapper, so the wrapper's connection lifecycle drives connectionStateSubject. Connection
 * settings live in a shared configuration object: fetchRemoteHistory and disconnectConnection
 * write it under its lock, and reconnect reads it to connect and reports any failure as a status.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn
import io.reactivex.rxjava3.internal.operators.mixed.CompletableAndThenObservable
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn
import io.reactivex.rxjava3.internal.util.ExceptionHelper
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.ReplaySubject
import kotlin.Pair
import net.evvotec.sip.data.datasource.xmpp.IMessageEditEventsListener
import net.evvotec.sip.data.datasource.xmpp.IMessageReactionListener
import net.evvotec.sip.data.datasource.xmpp.IMessageRemoveEventsListener
import net.evvotec.sip.data.datasource.xmpp.IXmppConnectionStateListener
import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionGuard
import net.evvotec.sip.data.datasource.xmpp.managers.ServerTimeManager
import net.evvotec.sip.data.datasource.xmpp.managers.StanzaIdUtil
import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult
import net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow.RosterWindowHolder
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.exceptions.IncorrectXmppLibStateException
import net.evvotec.sip.data.model.messaging.exceptions.LoginException
import net.evvotec.sip.data.model.messaging.exceptions.XmppConfigurationException
import net.evvotec.sip.data.model.messaging.exceptions.XmppInitException
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.model.messaging.mapper.ChatStatusDataMapper
import net.evvotec.sip.data.model.messaging.mapper.PresenceDataMapper
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.model.messaging.xmpp.ChatState
import net.evvotec.sip.data.model.messaging.xmpp.HistoryResult
import net.evvotec.sip.data.model.messaging.xmpp.MessageEditedEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageReactionEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageRemovedEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageUpdateEntity
import net.evvotec.sip.data.model.messaging.xmpp.ParsedJid
import net.evvotec.sip.data.model.messaging.xmpp.PresenceEntity
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.ConnectionStatus
import net.evvotec.sip.domain.model.messaging.ConnectionStatusWithCreds
import net.evvotec.sip.domain.model.messaging.ConnectionStatusWithException
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.model.messaging.MessageReply
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageEdited
import net.evvotec.sip.domain.model.messaging.MessageRemoved
import net.evvotec.sip.domain.model.messaging.MessageUpdate
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.PresenceUpdate
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.exceptions.MessagingOperationException
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smackx.chatstates.ChatStateManager
import rx.Completable

/**
 * The ioScheduler parameter is used only by fetchRemoteHistory, markAllRead and clearHistory.
 * Every other scheduled operation calls Rx3Schedulers.ioScheduler() directly, so changing this
 * argument does not move those other operations.
 */
class SingleUserChatGateway(
    val xmppLibWrapper: CommonXmppLibWrapper,
    val presenceDataMapper: PresenceDataMapper,
    val chatStatusDataMapper: ChatStatusDataMapper,
    val messageDataMapper: XmppLibMessageDataMapper,
    val ioScheduler: Scheduler,
    val configurationHolder: XmppConfigurationHolder,
    val appConfigRepository: IAppConfigRepository
) : ISingleUserChatGateway, CommonXmppLibWrapper.IXmppEventsListener {
    /**
     * Tagged with the XMPP protocol level and the messaging feature. Individual calls pass null or
     * a narrower feature as their last argument.
     */
    val logger: Logger = LoggerFactory.create(
        AppSoftwareLevel.DataSource.Network.Protocol.XMPP,
        AppFeature.User.Messaging
    )

    /**
     * Starts as CONNECTION_CLOSED, so it holds a value from construction on.
     * observeConnectionState relies on this to drop the replayed current state, while
     * getPresenceState hands out the subject with that value included.
     */
    val connectionStateSubject: BehaviorSubject<ConnectionStatus> =
        BehaviorSubject.createDefault(ConnectionStatus(ConnectionStatus.Status.CONNECTION_CLOSED))

    @JvmField
    val presenceSubject: PublishSubject<PresenceUpdate> = PublishSubject.create()
    /**
     * Fed by onPresenceChange and exposed through getPresenceUpdates.
     */
    val presenceChangeSubject: PublishSubject<PresenceUpdate> = PublishSubject.create()
    /**
     * Receives one pair per JID from emitContactSubscriptions, holding the JID and the
     * remote-contacts flag. Exposed through getPresenceSubject.
     */
    val contactSubscribeSubject: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()
    /**
     * Receives one pair per JID from emitContactUnsubscriptions and is exposed through
     * getIncomingSubject.
     */
    val contactUnsubscribeSubject: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()
    /**
     * Shared by onMessageRemoved and onMessageUpdate, so observeMessageUpdates subscribers see
     * both kinds of event interleaved.
     */
    val messageUpdateSubject: PublishSubject<MessageUpdate> = PublishSubject.create()
    /**
     * Fed by onMessageReaction and exposed through getTypingSubject.
     */
    val messageReactionSubject: PublishSubject<MessageReaction> = PublishSubject.create()
    /**
     * Fed by onMessageUpdates and exposed through getReadReceiptSubject.
     */
    val messageUpdatesSubject: PublishSubject<MessageUpdate> = PublishSubject.create()
    /**
     * Shared by onMessageEdited and onMessageEdit, and exposed through getMessageEditSubject.
     */
    @JvmField
    val messageEditSubject: PublishSubject<MessageUpdate> = PublishSubject.create()
    /**
     * Fed by onRecentResult. deleteAndNotify switches to it once its deletion completes.
     */
    val recentHistorySubject: PublishSubject<RecentHistoryResult> = PublishSubject.create()
    /**
     * Fed by onReactionEvent and exposed through getReactionEventsSubject. It is distinct from
     * messageReactionSubject although both carry MessageReaction values.
     */
    val reactionSubject: PublishSubject<MessageReaction> = PublishSubject.create()

    /**
     * Fed by emitChatStates and exposed through observeTypingUpdates.
     */
    val chatStateSubject: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()
    /**
     * Keeps only the last CHAT_CACHE_SIZE values. For example, after 12 onChatState calls, a new
     * subscriber from getStateHistory first receives the latest 10, and any Unavailable marker
     * from disconnectConnection counts toward the same ten.
     */
    val chatInteractionSubject: ReplaySubject<ChatInteraction> = ReplaySubject.createWithSize<ChatInteraction>(CHAT_CACHE_SIZE)

    init {
        // From here on, the wrapper's connection callbacks go to the inner listener and its
        // message, presence and reaction events go to this gateway. The failure paths of
        // updateUnread, updateReaction and onMessageSent also loop back here through
        // wrapper.eventsListener.
        xmppLibWrapper.connectionStateListener = XmppConnectionStateListener()
        xmppLibWrapper.eventsListener = this
        appConfigRepository.isRosterAfterReconnectEnabled()
        logger.trace("[SingleUserChatGateway()]")
    }

    override fun observeConnectionState(): Observable<ConnectionStatus> {
        val observable: Observable<ConnectionStatus> = connectionStateSubject
        // The subject holds a value from construction and is never completed in this class. In
        // practice, each subscriber therefore skips the replayed current state and sees only later
        // transitions. Callers that need the current state use getPresenceState instead.
        return if (connectionStateSubject.hasValue()) observable.skip(1L) else observable
    }

    override fun observeStatus(): Observable<*> {
        return xmppLibWrapper.eventsSource.observeStatus()
    }

    override fun observeMessages(): Observable<*> {
        return xmppLibWrapper.eventsSource.observeMessages()
    }

    override fun getConnectionState(): Single<*> {
        // Returns the wrapper's raw RecentRequestIQResult, unmapped, despite the method name. The
        // limit is read when this method is called, but the request runs on the subscribing
        // thread. When the dev setting is off, the Single fails immediately with
        // MessagingOperationException.
        return if (appConfigRepository.isInitialRecentRequestEnabled()) {
            val debugConfig = appConfigRepository.getRecentActivitiesLimit()
            SingleFromCallable { xmppLibWrapper.requestInitialRecent(debugConfig) }
        } else {
            Single.error<RecentRequestIQResult>(
                MessagingOperationException(
                    "Initial recent request " +
                            "has failed according to dev settings"
                )
            )
        }
    }

    override fun getPresenceState(): BehaviorSubject<ConnectionStatus> {
        // The subject itself is returned, so subscribers receive the current status first. Callers
        // can also push values into it, which every other observer of the connection state will
        // see.
        return connectionStateSubject
    }

    override fun isConnected(): Boolean {
        val wrapper = xmppLibWrapper
        // The holder is read twice, once for the connected check and once for the authenticated
        // check. The result is true only when both reads return a connection and the respective
        // flag is set; a null from either read gives false.
        val connection: AbstractXMPPConnection? = wrapper.connectionHolder.getConnection()
        if (connection != null && connection.isConnected) {
            val authenticatedConnection: AbstractXMPPConnection? = wrapper.connectionHolder.getConnection()
            if (authenticatedConnection != null && authenticatedConnection.isAuthenticated) {
                return true
            }
        }
        return false
    }

    override fun resetSubscriptions() {
        val status = connectionStateSubject.value
        // INIT_FINISHED is pushed only while the current status reports authenticated. In any
        // other state, including the initial CONNECTION_CLOSED, the call emits nothing.
        if (status?.isAuthenticated() == true) {
            connectionStateSubject.onNext(ConnectionStatus(ConnectionStatus.Status.INIT_FINISHED))
        }
    }

    override fun fetchChatsByJids(jids: Collection<String>): SingleSubscribeOn<*> {
        // The recent query is limited to these JIDs with the flag false. The result is mapped
        // against the account JID read inside the callable, so the JID current at subscription
        // time is used, not the one at call time.
        return SingleSubscribeOn(
            SingleFromCallable { messageDataMapper.toRecentHistoryResult(xmppLibWrapper.queryRecent(jids, false), configurationHolder.getJid()) },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun fetchIpsDomain(): SingleSubscribeOn<*> {
        // The method reference binds to the wrapper now but is invoked only on subscription, on
        // the io scheduler.
        return SingleSubscribeOn(
            SingleFromCallable(xmppLibWrapper::getSmsServiceDomain),
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun getLastMessageTime(): Long {
        // Runs synchronously on the caller's thread, with no Rx wrapping.
        return xmppLibWrapper.getServerTime()
    }

    override fun fetchSyncState(): SingleSubscribeOn<*> {
        // Emits whether the wrapper reports the upload service as enabled.
        return SingleSubscribeOn(
            SingleFromCallable(xmppLibWrapper::isUploadServiceEnabled),
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun requestUploadSlot(fileName: String, size: Long): Single<*> {
        // fileName and size reach the wrapper unchanged, and the request is made only when the
        // Single is subscribed.
        return SingleSubscribeOn(
            SingleFromCallable { xmppLibWrapper.requestUploadSlot(fileName, size) },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun fetchRecentChats(): SingleSubscribeOn<*> {
        // Follows the same path as fetchChatsByJids, but passes null instead of a JID collection
        // to queryRecent.
        return SingleSubscribeOn(
            SingleFromCallable { messageDataMapper.toRecentHistoryResult(xmppLibWrapper.queryRecent(null, false), configurationHolder.getJid()) },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun fetchPresenceChanges(
        lastPresencePersistent: Presence.PersistentState,
        currentPresencePersistent: Presence.PersistentState
    ): SingleSubscribeOn<*> {
        val callable = SingleFromCallable {
            xmppLibWrapper.fetchPresenceChanges(
                lastPresencePersistent, currentPresencePersistent
            )
        }
        // The debug line is written when the Single is subscribed, before the callable runs.
        // Because the subscribeOn wraps both, the log and the fetch both happen on the io thread.
        val subscribe = SingleDoOnSubscribe(callable) {
            logger.debug(
                "[lastPresencePersistent:$lastPresencePersistent, " +
                        "currentPresencePersistent:$currentPresencePersistent]",
                AppFeature.User.Contacts.Presence
            )
        }
        return SingleSubscribeOn(subscribe, Rx3Schedulers.ioScheduler())
    }

    override fun fetchByIds(ids: Collection<String>): SingleSubscribeOn<*> {
        // Unlike fetchChatsByJids, this passes true to queryRecent and emits the wrapper's raw
        // result without mapping it.
        return SingleSubscribeOn(
            SingleFromCallable { xmppLibWrapper.queryRecent(ids, true) },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun fetchRemoteHistory(
        nodeAddress: String,
        domain: String,
        login: String,
        nodePort: Int,
        password: String
    ): CompletableSubscribeOn {
        // This log line is written at call time, with the password masked. Everything else waits
        // for subscription.
        logger.debug(
            "[host:$nodeAddress, port:$nodePort, domain:$domain, login:$login, " +
                    "password:${logger.maskSecret(password)}]",
            null
        )
        // On subscription, the five connection fields are replaced and reconnect(true) runs. With
        // onReconnect true, a configuration validation failure is rethrown, so this Completable
        // errors. Other connect failures are only published on connectionStateSubject, and the
        // Completable still completes.
        return CompletableSubscribeOn(
            CompletableFromAction {
                // The lock is taken on the holder itself, the same lock disconnectConnection uses
                // to clear these fields. This keeps the two writers from interleaving and leaving
                // a mix of old and new values.
                synchronized(configurationHolder) {
                    val configuration = configurationHolder.configuration
                    configuration.host = nodeAddress
                    configuration.port = nodePort
                    configuration.domain = domain
                    configuration.username = login
                    configuration.password = password
                }
                // Called after the lock is released. reconnect reads validatedConfiguration on its
                // own.
                reconnect(true)
            },
            ioScheduler
        )
    }

    override fun fetchContact(contactJid: String): SingleSubscribeOn<*> {
        return SingleSubscribeOn(
            SingleFromCallable { xmppLibWrapper.fetchContact(contactJid) },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun fetchChat(jid: String): SingleSubscribeOn<*> {
        return SingleSubscribeOn(
            SingleFromCallable { xmppLibWrapper.fetchChat(jid) },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun fetchChatMessages(limit: Int, chatJid: String): SingleSubscribeOn<*> {
        // The wrapper takes chatJid before limit, the reverse of this method's parameter order.
        return SingleSubscribeOn(
            SingleFromCallable { xmppLibWrapper.fetchChatMessages(chatJid, limit) },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun fetchMessages(
        limit: Int,
        contactJid: String,
        xmppChatToken: String,
        isExternal: Boolean
    ): SingleSubscribeOn<*> {
        return SingleSubscribeOn(
            SingleFromCallable {
                // Arguments are passed in the same order as this method's parameters.
                xmppLibWrapper.fetchMessages(limit, contactJid, xmppChatToken, isExternal)
            },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun fetchHistoryPage(): SingleFromCallable<*> {
        // No dev setting gates this call, unlike getConnectionState, and the result is mapped. The
        // limit is read now, while the request and the mapping run on the subscribing thread
        // because no scheduler is applied.
        val debugConfig = appConfigRepository.getRecentActivitiesLimit()
        return SingleFromCallable { messageDataMapper.toRecentHistoryResult(xmppLibWrapper.requestInitialRecent(debugConfig), configurationHolder.getJid()) }
    }

    override fun fetchUnreadCount(timestamp: Long): Single<*> {
        // When the diff dev setting is on, this asks for recent changes since timestamp with the
        // configured limit and maps the result. When it is off, the Single fails with
        // MessagingOperationException. In both cases no scheduler is applied.
        return if (appConfigRepository.isInitialRecentDiffRequestEnabled()) {
            val config = appConfigRepository.getRecentActivitiesLimit()
            SingleFromCallable { messageDataMapper.toRecentHistoryResult(xmppLibWrapper.requestRecentDiff(timestamp, config), configurationHolder.getJid()) }
        } else {
            Single.error<RecentRequestIQResult>(
                MessagingOperationException(
                    "Initial recent " +
                            "diff request has failed according to dev settings"
                )
            )
        }
    }

    override fun fetchAttachment(contactJid: String, attachmentId: String): SingleFromCallable<*> {
        // The attachment id is used as the message id in wrapper.fetchMessage, and the result is
        // emitted unmapped.
        return SingleFromCallable {
            xmppLibWrapper.fetchMessage(contactJid, attachmentId)
        }
    }

    override fun searchMessages(
        lastMessageId: Int,
        chatAddress: String,
        xmppChatToken: String?,
        chatSubType: ChatSubType
    ): SingleSubscribeOn<*> {
        return SingleSubscribeOn(
            SingleFromCallable {
                // The wrapper expects the arguments in the order chatAddress, chatSubType, token,
                // lastMessageId, which differs from this method's parameter order.
                messageDataMapper.toMessageHistoryResult(xmppLibWrapper.searchMessages(
                    chatAddress,
                    chatSubType,
                    xmppChatToken,
                    lastMessageId
                ))
            },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun fetchMessagesAround(
        lastMessageId: Int,
        chatAddress: String,
        xmppChatToken: String?,
        chatSubType: ChatSubType
    ): SingleFromCallable<*> {
        // The token comes first in the wrapper call. The result is unmapped, and the call runs on
        // the subscribing thread.
        return SingleFromCallable {
            xmppLibWrapper.fetchMessagesAround(
                xmppChatToken,
                chatAddress,
                chatSubType,
                lastMessageId
            )
        }
    }

    override fun fetchChatById(id: Long): SingleFromCallable<*> {
        // id fills the position that fetchUnreadCount uses for its timestamp, and 0 fills the
        // limit position. The result is not mapped.
        return SingleFromCallable { xmppLibWrapper.requestRecentDiff(id, 0) }
    }

    override fun fetchChatBySubType(chatAddress: String, subType: ChatSubType, statusId: Int): SingleFromCallable<*> {
        // statusId fills the limit position of fetchChatMessages, and the result is mapped to a
        // MessageHistoryResult.
        return SingleFromCallable {
            messageDataMapper.toMessageHistoryResult(xmppLibWrapper.fetchChatMessages(chatAddress, statusId))
        }
    }

    override fun fetchChatPage(
        chatAddress: String,
        subType: ChatSubType,
        chatToken: String?,
        isDescending: Boolean,
        limit: Int
    ): SingleFromCallable<MessageHistoryResult> {
        // Defers getChatHistoryPage until subscription. An XmppOperationException from the
        // connection guard therefore surfaces as an error of this Single rather than as a thrown
        // exception.
        return SingleFromCallable {
            getChatHistoryPage(
                chatAddress,
                subType,
                chatToken,
                isDescending,
                limit
            )
        }
    }

    override fun sendReply(
        from: String,
        to: String,
        chatId: String,
        message: Message,
        recipients: List<String?>
    ) {
        // A null or empty uid makes the call throw IllegalArgumentException synchronously, before
        // anything is sent.
        val replyMessage = message.uid
        if (TextUtil.isEmpty(replyMessage)) {
            throw IllegalArgumentException("Reply message uid can not be null or empty!")
        }
        val accountId = configurationHolder.getJid()
        // The message is sent on the caller's thread with no attachment, a reply extension built
        // from the uid and the message, a recipients extension for chatId, and 0 in the file-id
        // position.
        xmppLibWrapper.sendMessage(
            from,
            to,
            accountId,
            chatId,
            null,
            messageDataMapper.createReplyExtension(replyMessage, message),
            messageDataMapper.createRecipientsExtension(chatId, recipients),
            0L
        )
    }

    override fun retryMessage(message: Message, limit: Int): SingleFromCallable<*> {
        // Emits whatever the wrapper's retryMessages returns for this message and limit, on the
        // subscribing thread.
        return SingleFromCallable {
            xmppLibWrapper.retryMessages(
                message,
                limit
            )
        }
    }

    override fun fetchPending(): SingleFromCallable<*> {
        // Emits the wrapper's muted chats, read at subscription.
        return SingleFromCallable(xmppLibWrapper::getMutedChats)
    }

    /** The mute IQ is sent on subscription, on the io scheduler. */
    override fun setChatsMuted(jids: Collection<String>, muted: Boolean): CompletableSubscribeOn {
        return CompletableSubscribeOn(CompletableFromAction { xmppLibWrapper.setChatsMuted(jids, muted) }, Rx3Schedulers.ioScheduler())
    }

    override fun updateUnread(id: Int, from: String, to: String) {
        val wrapper = xmppLibWrapper
        // The third field is set to id + 1, so id 41 gives 42, and the server time is taken now.
        // The same entity is reused on the failure path.
        val message = MessageRemovedEntity(from, to, id + 1, wrapper.getServerTime())
        // The stanza id is generated before sending so that the failure path can report the same
        // id to onStanzaResult.
        val messageId = StanzaIdUtil.generateId()
        try {
            wrapper.connectionGuard.withAuthenticatedConnection("sendRemovingMessage()") { connection ->
                wrapper.sendRemovedMessage(connection, message, messageId, from, to)
            }
        } catch (e: XmppOperationException) {
            wrapper.onRemovingFailed(from, to, e)
            wrapper.onStanzaResult(messageId, false, e)
            val listener: IMessageRemoveEventsListener? = wrapper.eventsListener
            listener?.onMessageRemoved(message)
        }
    }

    override fun sendChatInteraction(contactJid: String, status: ChatInteraction.Status) {
        logger.debug("[chatJid:$contactJid, status:$status]", null)
        val wrapper = xmppLibWrapper
        val connection: AbstractXMPPConnection? = wrapper.connectionHolder.getConnection()
        // The call does nothing unless the connection is authenticated, the wrapper has a chat
        // state manager and a chat exists for contactJid.
        if (connection != null && connection.isAuthenticated) {
            // The mapping is keyed on the declaration position of ChatInteraction.Status:
            // positions 1, 2 and 3 map to ACTIVE, COMPOSING and PAUSED, and position 0 or any
            // later one maps to INACTIVE. Reordering the enum's constants therefore changes what
            // is sent.
            val chatState = when (status.ordinal) {
                1 -> ChatState.ACTIVE
                2 -> ChatState.COMPOSING
                3 -> ChatState.PAUSED
                else -> ChatState.INACTIVE
            }
            val wrapperLogger = wrapper.logger
            wrapperLogger.debug("[chatState:$chatState, chatJid:$contactJid]", null)
            if (wrapper.chatStateManager != null) {
                val chat: Chat? = wrapper.getChat(contactJid)
                if (chat != null) {
                    try {
                        val manager: ChatStateManager? = wrapper.chatStateManager
                        val smackChatState = wrapper.chatStateDataMapper.toSmackChatState(chatState)
                        manager?.setCurrentState(smackChatState, chat)
                    } catch (e: SmackException.NotConnectedException) {
                        wrapperLogger.warn(e, "[sendChatState() failed]", null)
                    } catch (e: InterruptedException) {
                        wrapperLogger.warn(e, "[sendChatState() failed]", null)
                    }
                }
            }
        }
    }

    override fun sendChatMessage(
        fileId: Long,
        from: String,
        to: String,
        chatId: String,
        chatSubType: ChatSubType,
        reply: MessageReply?,
        attachment: MessageAttachment?
    ) {
        logger.debug("[chatJid:$from, messageId:$to]", null)
        val accountId = configurationHolder.getJid()
        // A null reply gives a null extension, while the attachment, even if null, is always
        // passed through the mapper.
        val replyExtension = if (reply != null) messageDataMapper.toReplyExtension(reply) else null
        val fileAttachment = messageDataMapper.toFileAttachmentExtension(attachment)
        val wrapper = xmppLibWrapper
        try {
            val entity = MessageEntity(
                to,
                null,
                from,
                fileId,
                chatSubType,
                false,
                accountId,
                chatId,
                fileAttachment,
                replyExtension,
                null
            )
            // The guard runs isMessageArchived with the built entity, and its result is cast to
            // Boolean. Only XmppOperationException is caught and logged, so anything else,
            // including a failed cast, reaches the caller.
            wrapper.connectionGuard.withAuthenticatedConnection("checkMessageArchived()") { connection ->
                wrapper.isMessageArchived(connection, entity)
            } as Boolean
        } catch (e: XmppOperationException) {
            wrapper.logger.warn(e, "[checkMessageArchived failed]", null)
        }
    }

    override fun uploadFile(
        from: String,
        to: String,
        chatId: String,
        fileRecord: UploadFileRecord
    ) {
        logger.debug("[chatJid:$to]", null)
        val accountId = configurationHolder.getJid()
        val wrapper = xmppLibWrapper
        // The message is sent with an attachment extension built by the wrapper's mapper from
        // fileRecord, no reply or recipients extension, and 0 in the file-id position.
        wrapper.sendMessage(
            from,
            to,
            accountId,
            chatId,
            wrapper.messageDataMapper.toAttachmentExtension(fileRecord),
            null,
            null,
            0L
        )
    }

    override fun sendFileMessage(
        from: String,
        to: String,
        chatId: String,
        fileAttachment: UploadFileRecord,
        message: Message
    ) {
        val messageId = message.uid
        // A null or empty uid makes the call throw IllegalArgumentException before any extension
        // is built.
        if (TextUtil.isEmpty(messageId)) {
            throw IllegalArgumentException("Reply message uid can not be null or empty!")
        }
        val accountId = configurationHolder.getJid()
        // The reply extension comes from this gateway's mapper and the attachment extension from
        // the wrapper's mapper. Both are sent together in one message.
        val replyExtension = messageDataMapper.createReplyExtension(messageId, message)
        val wrapper = xmppLibWrapper
        val attachmentExt = wrapper.messageDataMapper.toAttachmentExtension(fileAttachment)
        wrapper.sendMessage(
            from,
            to,
            accountId,
            chatId,
            attachmentExt,
            replyExtension,
            null,
            0L
        )
    }

    override fun sendMessage(
        from: String,
        to: String,
        chatId: String,
        fileId: Long,
        attachment: MessageAttachment?,
        reply: MessageReply?,
        recipients: List<String?>?,
        removedRecipients: List<String?>?
    ) {
        logger.debug("[contactJid:$to]", null)
        val accountId = configurationHolder.getJid()
        val wrapper = xmppLibWrapper
        // All extensions here come from the wrapper's mapper. A null reply gives a null extension.
        val wrapperMapper = wrapper.messageDataMapper
        val replyExtension = if (reply != null) wrapperMapper.toReplyExtension(reply) else null
        val fileAttachment = wrapperMapper.toFileAttachmentExtension(attachment)
        wrapper.sendMessage(
            from,
            to,
            accountId,
            chatId,
            fileAttachment,
            replyExtension,
            wrapperMapper.mergeRecipientsExtension(recipients, removedRecipients),
            fileId
        )
    }

    override fun markAllRead(exceptActiveChat: Boolean): CompletableSubscribeOn {
        logger.trace("[SingleUserChatGateway.disconnect]")
        // On subscription, this disconnects on ioScheduler. exceptActiveChat is passed as
        // shouldClearCredentials, so true also wipes the stored host, port and credentials. The
        // home-server argument is always false.
        return CompletableSubscribeOn(
            CompletableFromAction { disconnectConnection(exceptActiveChat, false) },
            ioScheduler
        )
    }

    override fun clearHistory(): CompletableSubscribeOn {
        return CompletableSubscribeOn(
            CompletableFromAction { xmppLibWrapper.resyncChats() },
            ioScheduler
        )
    }

    override fun clearMessagesBefore(timeBefore: Long, address: String?): CompletableSubscribeOn {
        return CompletableSubscribeOn(
            CompletableFromAction { xmppLibWrapper.requestHistoryUpdates(timeBefore, address) },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun deleteAndNotify(messageIds: Collection<String?>?): CompletableAndThenObservable<RecentHistoryResult> {
        // The deletion runs first, on the io scheduler. Once it completes, subscribers receive
        // only the recent results that onRecentResult publishes afterwards. This class never
        // completes that subject, so the stream does not end on its own. A failed deletion ends
        // the stream with that error before the subject is subscribed.
        return CompletableAndThenObservable(
            CompletableSubscribeOn(
                CompletableFromAction { xmppLibWrapper.deleteChats(messageIds) },
                Rx3Schedulers.ioScheduler()
            ),
            recentHistorySubject
        )
    }

    override fun deleteMessages(messageIds: Collection<String?>, isRemote: Boolean): CompletableSubscribeOn {
        return CompletableSubscribeOn(
            CompletableFromAction { xmppLibWrapper.deleteMessages(messageIds, isRemote) },
            Rx3Schedulers.ioScheduler()
        )
    }

    override fun archiveChat(from: String, to: String, chatId: String) {
        logger.debug("[chatJid:$to]", null)
        val accountId = configurationHolder.getJid()
        // Sends a message with every extension slot null and 0 in the file-id position.
        xmppLibWrapper.sendMessage(from, to, accountId, chatId, null, null, null, 0L)
    }

    override fun removeChat(addressToRemove: String) {
        val holder: RosterWindowHolder = xmppLibWrapper.rosterWindowHolder
        // Uses the RxJava 1 Completable and scheduler, subscribed right away with the holder's own
        // subscriber. The method returns before the removal runs, and errors go to that subscriber
        // rather than to the caller.
        Completable.fromAction { holder.remove(addressToRemove) }
            .subscribeOn(RxSchedulers.io())
            .subscribe(holder.subscriber)
    }

    override fun closeChat(addressToClose: String?) {
        val holder: RosterWindowHolder = xmppLibWrapper.rosterWindowHolder
        // Uses the same fire-and-forget pattern as removeChat. addressToClose may be null and is
        // handed to the holder as it is.
        Completable.fromAction { holder.close(addressToClose) }
            .subscribeOn(RxSchedulers.io())
            .subscribe(holder.subscriber)
    }

    override fun setChatTopic(fromJid: String, id: String) {
        // The log records DISPLAYED, while the status actually sent is whatever
        // messageDataMapper.displayedStatus() builds. The message goes to fromJid for message id,
        // with the chat message type.
        val messageStatus = MessageStatus.DISPLAYED
        val loggingMessage = "[fromJid:$fromJid, id:$id, messageStatus:$messageStatus]"
        logger.debug(loggingMessage, AppFeature.User.Messaging.MessageStatus)
        val status = messageDataMapper.displayedStatus()
        xmppLibWrapper.sendMessageStatus(
            fromJid,
            id,
            status,
            org.jivesoftware.smack.packet.Message.Type.chat
        )
    }

    override fun updateReaction(
        reactSender: String,
        reactedTo: String,
        reaction: String,
        operation: MessageReaction.Operation
    ) {
        // Without an account JID, the call throws IllegalArgumentException before anything is
        // built or sent.
        val senderJid: String = configurationHolder.getJid()
            ?: throw IllegalArgumentException("User jid is null in xmpp configuration")
        val wrapper = xmppLibWrapper
        // The entity is built before the try so that the failure path can forward the same entity.
        val reactionEntity =
            wrapper.messageDataMapper.createReactionEntity(senderJid, reactSender, reactedTo, reaction, operation)
        val messageId = StanzaIdUtil.generateId()
        try {
            wrapper.connectionGuard.withAuthenticatedConnection("toggleReaction") { connection ->
                wrapper.sendReaction(
                    connection,
                    reactSender,
                    messageId,
                    reactedTo,
                    reaction,
                    operation,
                    reactionEntity
                )
            }
        } catch (e: XmppOperationException) {
            // On failure, the wrapper is told about the reaction failure and the failed stanza,
            // then the entity goes to the listener's onReactionEvent. Since init, that listener is
            // this gateway, so the entity is published on reactionSubject.
            wrapper.onReactionFailed(e, reactSender, reactedTo, reaction, operation)
            wrapper.onStanzaResult(messageId, false, e)
            val listener: IMessageReactionListener? = wrapper.eventsListener
            listener?.onReactionEvent(reactionEntity)
        }
    }

    override fun clearCache() {
        val serverTimeManager: ServerTimeManager = xmppLibWrapper.serverTimeManager
        // The lock is the entries collection itself. Any other code that touches these entries has
        // to synchronize on the same object for the clear to be atomic with respect to it.
        synchronized(serverTimeManager.entries) {
            serverTimeManager.entries.clear()
        }
    }

    override fun setConnectionId(id: String) {
        logger.debug("[contactJid:$id]", AppFeature.User.Contacts.Presence)
        val wrapper = xmppLibWrapper
        val connection: AbstractXMPPConnection? = wrapper.connectionHolder.getConnection()
        // The authentication check happens here and again inside the guard. With no authenticated
        // connection, the call silently does nothing, and guard failures are only logged.
        if (connection != null && connection.isAuthenticated) {
            try {
                wrapper.connectionGuard.withAuthenticatedConnection("requestPresenceDuration()") { xmppConnection ->
                    wrapper.sendPresenceDurationRequest(xmppConnection, id)
                }
            } catch (e: XmppOperationException) {
                wrapper.logger.warn(e, "requestPresenceDuration() failed", AppFeature.User.Contacts.Presence)
            }
        }
    }

    override fun sendInitialPresence() {
        logger.info("[SingleUserChatGateway.sendInitialPresence]", AppFeature.User.Presence)
        val wrapper = xmppLibWrapper
        try {
            wrapper.connectionGuard.withAuthenticatedConnection("sendInitialPresence()") { connection ->
                connection.sendStanza(
                    connection.stanzaFactory.buildPresenceStanza().ofType(org.jivesoftware.smack.packet.Presence.Type.available).build().also { wrapper.lastPresenceId = it.stanzaId }
                )
            }
        } catch (e: XmppOperationException) {
            wrapper.logger.warn(e, "[sendInitialPresence() failed]", AppFeature.User.Presence)
        }
    }

    override fun updatePresenceNote(note: String): Single<*> =
        SingleFromCallable(PresenceNoteCallable(this, note, 0)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())

    override fun getStateHistory(): ReplaySubject<ChatInteraction> {
        return chatInteractionSubject
    }

    override fun getPresenceUpdates(): PublishSubject<PresenceUpdate> {
        return presenceChangeSubject
    }

    override fun observeTypingUpdates(): PublishSubject<Pair<String, Boolean>> {
        return chatStateSubject
    }

    fun emitContactSubscriptions(
        jids: Collection<String>,
        isRemoteContacts: Boolean
    ) {
        // Emits one event per JID in iteration order. An empty collection emits nothing, and
        // events emitted with no subscriber are lost.
        jids.forEach {
            contactSubscribeSubject.onNext(Pair(it, isRemoteContacts))
        }
    }

    fun emitContactUnsubscriptions(
        jids: Collection<String>,
        isRemoteContacts: Boolean
    ) {
        // Follows the same per-JID pattern on the unsubscribe subject.
        jids.forEach {
            contactUnsubscribeSubject.onNext(Pair(it, isRemoteContacts))
        }
    }

    fun emitChatStates(jids: Collection<String>, isTyping: Boolean) {
        // Each JID gets its own event carrying the same isTyping flag.
        jids.forEach {
            chatStateSubject.onNext(Pair(it, isTyping))
        }
    }

    override fun getTypingSubject(): PublishSubject<MessageReaction> {
        // Returns the subject fed by onMessageReaction.
        return messageReactionSubject
    }

    override fun observeMuteUpdates(): PublishSubject<Pair<String, Boolean>> {
        // This subject is owned by the wrapper, not by the gateway.
        return xmppLibWrapper.muteUpdates
    }

    override fun getReadReceiptSubject(): PublishSubject<MessageUpdate> {
        return messageUpdatesSubject
    }

    override fun observeMessageUpdates(): PublishSubject<MessageUpdate> {
        return messageUpdateSubject
    }

    override fun getMessageEditSubject(): PublishSubject<MessageUpdate> {
        return messageEditSubject
    }

    override fun getPresenceEventsSubject(): PublishSubject<PresenceUpdate> {
        return presenceSubject
    }

    override fun getReactionEventsSubject(): PublishSubject<MessageReaction> {
        return reactionSubject
    }

    override fun getPresenceSubject(): PublishSubject<Pair<String, Boolean>> {
        // Returns the subscribe events from emitContactSubscriptions.
        return contactSubscribeSubject
    }

    override fun getIncomingSubject(): PublishSubject<Pair<String, Boolean>> {
        // Returns the unsubscribe events from emitContactUnsubscriptions.
        return contactUnsubscribeSubject
    }

    override fun getOwnJid(): String {
        return configurationHolder.getJid()
    }

    /**
     * Holds the stanza id that sendInitialPresence records on the wrapper.
     */
    override fun getLastMessageId(): String? = xmppLibWrapper.lastPresenceId

    override fun fetchMessageById(messageId: Long, chatId: String): SingleFromCallable<*> {
        // Emits the wrapper's reaction-update result for this message and chat, unmapped, on the
        // subscribing thread.
        return SingleFromCallable { xmppLibWrapper.requestReactionUpdates(messageId, chatId) }
    }

    fun disconnectConnection(shouldClearCredentials: Boolean, homeServerDomain: Boolean) {
        // The connection fields are cleared under the same lock fetchRemoteHistory writes with,
        // and port -1 marks it as unset. If the wrapper's disconnect then triggers
        // connectionClosed, the listener's reconnect(false) reads the configuration after this
        // clearing.
        if (shouldClearCredentials) {
            synchronized(configurationHolder) {
                val configuration = configurationHolder.configuration
                configuration.host = null
                configuration.port = -1
                configuration.domain = null
                configuration.username = null
                configuration.password = null
            }
        }
        val source = xmppLibWrapper
        source.logger.trace("[CommonXmppLibWrapper.disconnectConnection]")
        // false is always passed as the wrapper's first disconnect flag. The home-server flag
        // comes from the caller.
        source.disconnect(false, homeServerDomain)
        // Unavailable goes into the replay buffer, so later getStateHistory subscribers also see
        // the disconnect among the last ten interactions.
        chatInteractionSubject.onNext(ChatInteraction.Unavailable)
    }

    fun reconnect(onReconnect: Boolean) {
        val error = ConnectionStatus.Status.OPERATION_FAILED
        val initError = ConnectionStatus.Status.INIT_FAILED
        val publisher = connectionStateSubject
        try {
            // validatedConfiguration is read outside the inner try, so an
            // XmppConfigurationException from it reaches the outer catch. Keep that catch above
            // the catch of Exception, or it becomes unreachable.
            configurationHolder.validatedConfiguration.let {
                try {
                    xmppLibWrapper.connect(
                        it.host,
                        it.port,
                        it.domain,
                        it.username,
                        it.password
                    )
                } catch (x: XmppOperationException) {
                    // XmppOperationException from connect is published as OPERATION_FAILED.
                    // IncorrectXmppLibStateException and XmppInitException below are published as
                    // INIT_FAILED. In all three cases the method returns normally.
                    logger.error(x, null)
                    publisher.onNext(ConnectionStatusWithException(error, x))
                } catch (i: IncorrectXmppLibStateException) {
                    logger.error(i, null)
                    publisher.onNext(ConnectionStatusWithException(initError, i))
                } catch (i: XmppInitException) {
                    logger.error(i, null)
                    publisher.onNext(ConnectionStatusWithException(initError, i))
                }
            }
        } catch (c: XmppConfigurationException) {
            // Only the onReconnect path reports configuration failures. With false, as from the
            // connection listener, the exception is swallowed without a log or a status.
            if (onReconnect) {
                logger.error(c, null)
                publisher.onNext(ConnectionStatusWithException(error, c))
                // wrapOrThrow throws an Error directly, returns a RuntimeException unchanged, and
                // wraps a checked exception in a RuntimeException. The throw then fails
                // fetchRemoteHistory's Completable.
                throw ExceptionHelper.wrapOrThrow(c)
            }
        } catch (e: Exception) {
            // Any other exception, including one from connect that the inner catches do not match,
            // is published as INIT_FAILED.
            logger.error(e, null)
            publisher.onNext(ConnectionStatusWithException(initError, e))
        }
    }

    fun getChatHistoryPage(
        contactJid: String,
        chatSubType: ChatSubType,
        xmppChatToken: String?,
        isDescending: Boolean,
        maxMessageCount: Int
    ): MessageHistoryResult {
        val wrapper = xmppLibWrapper
        // The guard's result is cast to HistoryResult. An XmppOperationException from the guard is
        // not caught here, so it fails fetchChatPage's Single.
        val result = wrapper.connectionGuard.withAuthenticatedConnection("getChatHistory() [paging]") { connection ->
            wrapper.requestChatHistory(
                connection,
                contactJid,
                chatSubType,
                xmppChatToken,
                isDescending,
                maxMessageCount
            )
        } as HistoryResult
        return messageDataMapper.toMessageHistoryResult(result)
    }

    override fun onMessageSent(message: Message) {
        val update = messageDataMapper.toMessageEntity(message)
        val lastMessageStatus = message.version
        val wrapper = xmppLibWrapper
        val chatJid = update.chatJid
        val stanzaId = update.id
        val timestamp = update.timestamp
        // The edit carries the message's version plus one, so a message at version 2 is sent as
        // version 3. The chat JID, stanza id and timestamp are taken from the mapped entity.
        val editedEntity = MessageEditedEntity(chatJid, timestamp, stanzaId, lastMessageStatus + 1, update)
        val requestId = StanzaIdUtil.generateId()
        try {
            val guard: XmppConnectionGuard = wrapper.connectionGuard
            guard.withAuthenticatedConnection("sendEditingMessage()") { connection ->
                wrapper.sendEditedMessage(connection, update, requestId, chatJid, stanzaId, editedEntity)
            }
        } catch (e: XmppOperationException) {
            // On failure, the wrapper is told about the edit failure and the failed stanza, then
            // the edited entity goes to the listener's onMessageEdited. Since init, that publishes
            // it on messageEditSubject.
            wrapper.onEditingFailed(chatJid, stanzaId, e)
            wrapper.onStanzaResult(requestId, false, e)
            val listener: IMessageEditEventsListener? = wrapper.eventsListener
            listener?.onMessageEdited(editedEntity)
        }
    }

    override fun onMessageRemoved(entity: MessageRemovedEntity) {
        // The version is widened to Long and published on the same subject as onMessageUpdate.
        messageUpdateSubject.onNext(MessageRemoved(entity.chatJid, entity.messageId, entity.version.toLong()))
    }

    override fun onMessageEdited(entity: MessageEditedEntity) {
        messageEditSubject.onNext(
            MessageEdited(entity.chatJid, entity.messageId, entity.version, messageDataMapper.toMessage(entity.message).also { it.version = entity.version })
        )
    }

    override fun onMessageEdit(entity: MessageUpdateEntity) {
        // Shares messageEditSubject with onMessageEdited, but maps through toMessageUpdate.
        messageEditSubject.onNext(messageDataMapper.toMessageUpdate(entity))
    }

    override fun onMessageUpdates(entity: MessageUpdateEntity) {
        val event = messageDataMapper.toMessageUpdate(entity)
        // The only source of getReadReceiptSubject events.
        messageUpdatesSubject.onNext(event)
    }

    override fun onMessageUpdate(entity: MessageUpdateEntity) {
        // Shares messageUpdateSubject with onMessageRemoved.
        messageUpdateSubject.onNext(messageDataMapper.toMessageUpdate(entity))
    }

    override fun onMessageReaction(entity: MessageReactionEntity) {
        // The account JID is read at event time. This method and onReactionEvent differ only in
        // the subject they publish on.
        val accountId = configurationHolder.getJid()
        messageReactionSubject.onNext(
            messageDataMapper.toMessageReaction(
                accountId,
                entity
            )
        )
    }

    override fun onReactionEvent(entity: MessageReactionEntity) {
        // Publishes on reactionSubject, the same subject that updateReaction's failure path
        // reaches.
        val accountId = configurationHolder.getJid()
        reactionSubject.onNext(
            messageDataMapper.toMessageReaction(
                accountId,
                entity
            )
        )
    }

    override fun onChatState(from: String, to: String, entity: ChatState) {
        // The mapping is keyed on ChatState's declaration position: 0 maps to ACTIVE, 1 to TYPING
        // and 2 to TYPING_PAUSED, and every other position to INACTIVE. Reordering ChatState's
        // constants changes the statuses published here.
        val status = when (entity.ordinal) {
            0 -> ChatInteraction.Status.ACTIVE
            1 -> ChatInteraction.Status.TYPING
            2 -> ChatInteraction.Status.TYPING_PAUSED
            else -> ChatInteraction.Status.INACTIVE
        }
        chatInteractionSubject.onNext(
            ChatInteraction.Value(
                from,
                to,
                status
            )
        )
    }

    override fun onPresence(from: String, entity: PresenceEntity?) {
        logger.debug(
            "[from:$from, presenceEntity:${logger.toLogString(entity)}]",
            AppFeature.User.Contacts.Presence
        )
        // The full JID is split so the bare JID and the resource reach the mapper separately. An
        // entity that is null is passed on as it is.
        val parsed = ParsedJid(from)
        val jid = parsed.bareJid
        // Events whose bare JID is empty are dropped without a log beyond the debug line above.
        if (!TextUtil.isEmpty(jid)) {
            presenceSubject.onNext(
                presenceDataMapper.toPresenceUpdate(
                    jid,
                    parsed.resource,
                    entity
                )
            )
        }
    }

    override fun onPresenceChange(from: String, entity: PresenceEntity?) {
        logger.debug(
            "[from:$from, presenceEntity:${logger.toLogString(entity)}]",
            AppFeature.User.Contacts.Presence
        )
        val parsed = ParsedJid(from)
        val jid = parsed.bareJid
        // Uses the same filter as onPresence, but publishes on presenceChangeSubject, so the two
        // streams never share events.
        if (!TextUtil.isEmpty(jid)) {
            presenceChangeSubject.onNext(
                presenceDataMapper.toPresenceUpdate(
                    jid,
                    parsed.resource,
                    entity
                )
            )
        }
    }

    override fun onRecentResult(result: RecentRequestIQResult) {
        // The whole result is logged through its string form, then mapped against the account JID
        // read at event time.
        logger.debug("$result", null)
        val accountId = configurationHolder.getJid()
        recentHistorySubject.onNext(
            messageDataMapper.toRecentHistoryResult(
                result,
                accountId
            )
        )
    }

    /**
     * Each callback pushes a status onto the outer gateway's connectionStateSubject, which
     * observeConnectionState and getPresenceState expose.
     */
    inner class XmppConnectionStateListener : IXmppConnectionStateListener {
        override fun onConnected() {
            logger.debug("[XmppConnectionStateListener.onConnected]", null)
            connectionStateSubject.onNext(ConnectionStatus(ConnectionStatus.Status.CONNECTED))
        }

        override fun connectionClosed() {
            logger.debug("[XmppConnectionStateListener.connectionClosed]", null)
            connectionStateSubject.onNext(ConnectionStatus(ConnectionStatus.Status.CONNECTION_CLOSED))
            // reconnect runs synchronously on the callback's thread right after CONNECTION_CLOSED
            // is published. Because it passes false, a configuration failure here produces no
            // further status.
            reconnect(false)
        }

        override fun connectionClosing() {
            logger.debug("[XmppConnectionStateListener.connectionClosing]", null)
            connectionStateSubject.onNext(ConnectionStatus(ConnectionStatus.Status.CONNECTION_CLOSING))
        }

        override fun connectionClosedOnError(e: Exception, shouldReconnect: Boolean) {
            logger.warn(e, "[XmppConnectionStateListener.connectionClosedOnError]", null)
            connectionStateSubject.onNext(ConnectionStatus(ConnectionStatus.Status.CONNECTION_CLOSED_ON_ERROR))
            // Reconnects only when the wrapper says to. Otherwise CONNECTION_CLOSED_ON_ERROR is
            // the last status published.
            if (shouldReconnect) {
                reconnect(false)
            }
        }

        override fun onInitFailed(e: Exception) {
            logger.debug("[XmppConnectionStateListener.onInitFailed]", null)
            val status = ConnectionStatusWithException(ConnectionStatus.Status.INIT_FAILED, e)
            connectionStateSubject.onNext(status)
        }

        override fun onAuthenticated(username: String, password: String, isResumed: Boolean) {
            logger.debug(
                "[XmppConnectionStateListener.onAuthenticated " +
                        "username:$username, password:${logger.maskSecret(password)}, isResumed:$isResumed]",
                null
            )
            // A resumed session is published as RESUMED, and a fresh login as AUTHENTICATED.
            val status = ConnectionStatusWithCreds(
                if (isResumed) ConnectionStatus.Status.RESUMED else ConnectionStatus.Status.AUTHENTICATED
            )
            // The own JID is stored only when global storage has none yet, so an existing value is
            // kept. This happens before the status is published, so subscribers reacting to it
            // find the JID already set.
            configurationHolder.globalStorage.run { if (getUserJid().isNullOrEmpty()) setUserJid(getOwnJid()) }
            connectionStateSubject.onNext(status)
        }

        override fun onLoginAuthError(loginException: LoginException) {
            logger.debug("[XmppConnectionStateListener.onLoginAuthError]", null)
            // Published with the login exception attached, without attempting to reconnect.
            connectionStateSubject.onNext(
                ConnectionStatusWithException(
                    ConnectionStatus.Status.LOGIN_AUTH_ERROR,
                    loginException
                )
            )
        }
    }

    companion object {
        /**
         * The replay window of chatInteractionSubject.
         */
        private const val CHAT_CACHE_SIZE = 10
    }
}
