package net.evvotec.sip.data.datasource.xmpp.wrappers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.xmpp.IMessageEditEventsListener
import net.evvotec.sip.data.datasource.xmpp.IMessageReactionListener
import net.evvotec.sip.data.datasource.xmpp.IMessageRemoveEventsListener
import net.evvotec.sip.data.datasource.xmpp.IXmppConnectionStateListener
import net.evvotec.sip.data.datasource.xmpp.managers.ServerTimeManager
import net.evvotec.sip.data.datasource.xmpp.managers.StanzaIdUtil
import net.evvotec.sip.data.datasource.xmpp.managers.archive.elements.XmamRequestIQ
import net.evvotec.sip.data.datasource.xmpp.managers.archive.elements.XmamResultIQ
import net.evvotec.sip.data.datasource.xmpp.managers.editing.EditEventListener
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditChange
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.RemoveExtension
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.ReactionsManager
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ChatJid
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionExtension
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionsResult
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.mapper.ChatStatusDataMapper
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.model.messaging.xmpp.GroupMmsEntity
import net.evvotec.sip.data.model.messaging.xmpp.HistoryResult
import net.evvotec.sip.data.model.messaging.xmpp.MessageEditedEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageReactionEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageRemovedEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageUpdateEntity
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.MessageHistoryContext
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.model.messaging.Chat as DomainChat
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.domain.model.messaging.attachments.Slot
import net.evvotec.sip.data.datasource.xmpp.connection.IXmppConnectionProvider
import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionGuard
import net.evvotec.sip.data.datasource.xmpp.managers.carbons.CarbonExtensionFilter
import net.evvotec.sip.data.datasource.xmpp.managers.archive.XmamManager
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelsManager
import net.evvotec.sip.data.datasource.xmpp.managers.editing.MessageEditingManager
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditExtension
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.GetChangesIQ
import net.evvotec.sip.data.datasource.xmpp.managers.editing.providers.ChangesIQProvider
import net.evvotec.sip.data.datasource.xmpp.managers.mute.MuteManager
import net.evvotec.sip.data.datasource.xmpp.managers.mute.MuteStanza
import net.evvotec.sip.data.datasource.xmpp.managers.presence.PresenceCommandsManager
import net.evvotec.sip.data.datasource.xmpp.managers.presence.elements.SetPsnIQ
import net.evvotec.sip.data.datasource.xmpp.managers.presence.providers.GetPsnIQResultProvider
import net.evvotec.sip.data.datasource.xmpp.managers.recent.RecentManager
import net.evvotec.sip.data.datasource.xmpp.managers.rosterwindow.RosterWindowHolder
import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult
import net.evvotec.sip.data.model.messaging.exceptions.IncorrectXmppLibStateException
import net.evvotec.sip.data.model.messaging.exceptions.LoginException
import net.evvotec.sip.data.model.messaging.exceptions.XmppInitException
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.model.messaging.xmpp.ChatState
import net.evvotec.sip.data.model.messaging.xmpp.PresenceEntity
import net.evvotec.sip.xmpp.presence.PssElement
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.filter.MessageTypeFilter
import org.jivesoftware.smack.filter.OrFilter
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.sasl.SASLErrorException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.carbons.CarbonManager
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager
import org.jxmpp.jid.impl.JidCreate
import java.io.IOException

/**
 * The app's one XMPP connection (Smack, TCP): connects and logs in with the configured
 * credentials, reports the connection's life to [connectionStateListener] and what arrives on it
 * to [eventsListener], and runs operations on it through [connectionGuard].
 */
class CommonXmppLibWrapper {
    @JvmField
    val logger: Logger = LoggerFactory.create(
        AppSoftwareLevel.DataSource.Network.Protocol.XMPP,
        AppFeature.User.Messaging
    )

    @Volatile
    private var connection: AbstractXMPPConnection? = null

    @JvmField
    val connectionHolder: IXmppConnectionProvider = object : IXmppConnectionProvider {
        override fun getConnection(): AbstractXMPPConnection? = connection
    }

    @JvmField
    val connectionGuard = XmppConnectionGuard(connectionHolder)

    private var connectionAdapter: ConnectionListener? = null

    var connectionStateListener: IXmppConnectionStateListener? = null
    var eventsListener: IXmppEventsListener? = null

    @JvmField
    @Volatile
    var recentManager: RecentManager? = null

    @JvmField
    @Volatile
    var muteStatusManager: MuteManager? = null

    /** Mute changes the server pushes, one chat jid and its new state each. */
    val muteUpdates: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()

    @JvmField
    @Volatile
    var presenceCommandsManager: PresenceCommandsManager? = null

    /** The id of the last presence this client sent; its echo tells our own presence from another device's. */
    @Volatile
    var lastPresenceId: String? = null

    @JvmField
    @Volatile
    var xmamManager: XmamManager? = null

    @JvmField
    @Volatile
    var messageEditingManager: MessageEditingManager? = null

    /** Channel (ips:xmpp:channel:1) requests of the current connection. */
    @JvmField
    @Volatile
    var channelManager: ChannelsManager? = null

    /** The contacts whose presence is on screen, kept on the server as the roster window. */
    @JvmField
    val rosterWindowHolder = RosterWindowHolder(connectionHolder)

    /** Sends one IQ on the logged-in connection and tells whether the server accepted it. */
    @JvmField
    val xmppManager = IqSender()

    inner class IqSender {
        fun sendIq(iq: IQ): Boolean {
            val current = connection?.takeIf { it.isAuthenticated } ?: return false
            return try {
                current.createStanzaCollectorAndSend(iq).nextResultOrThrow<IQ>()
                true
            } catch (e: Exception) {
                logger.warn(e, "[CommonXmppLibWrapper.sendIq] ${iq.childElementName} failed")
                false
            }
        }
    }

    /** What arrives on the connection, handed to the gateway. */
    interface IXmppEventsListener : IMessageRemoveEventsListener, IMessageEditEventsListener, IMessageReactionListener {
        fun onChatState(from: String, to: String, entity: ChatState)

        /** A message of ours edited on another device. */
        fun onMessageEdit(entity: MessageUpdateEntity)

        /** A change found when asking the server for a chat's changes since a time. */
        fun onMessageUpdates(entity: MessageUpdateEntity)

        /** A change pushed by the server while connected. */
        fun onMessageUpdate(entity: MessageUpdateEntity)

        /** A reaction received from the chat partner. */
        fun onMessageReaction(entity: MessageReactionEntity)

        fun onPresence(from: String, entity: PresenceEntity?)

        fun onPresenceChange(from: String, entity: PresenceEntity?)

        fun onRecentResult(result: RecentRequestIQResult)
    }

    /**
     * Connects and logs in; an open connection is closed first. A refused login goes to
     * onLoginAuthError, a server that can't be reached throws XmppOperationException once the
     * failed connection is closed.
     */
    @Synchronized
    @Throws(XmppOperationException::class, XmppInitException::class, IncorrectXmppLibStateException::class)
    fun connect(host: String?, port: Int, domain: String?, user: String?, password: String?) {
        disconnect(false, false)
        val configuration = try {
            XMPPTCPConnectionConfiguration.builder()
                .setHost(host)
                .setPort(port)
                .setXmppDomain(domain)
                .setUsernameAndPassword(user, password)
                .setResource(RESOURCE)
                // TLS whenever the server offers it
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                // The initial presence is sent by the gateway once it is ready for presences.
                .setSendPresence(false)
                .build()
        } catch (e: Exception) {
            throw XmppInitException("Invalid XMPP configuration", e)
        }
        val newConnection = XMPPTCPConnection(configuration)
        val adapter = ConnectionStateAdapter(user.orEmpty(), password.orEmpty())
        connectionAdapter = adapter
        newConnection.addConnectionListener(adapter)
        bindListeners(newConnection)
        connection = newConnection
        try {
            newConnection.connect()
            connectionStateListener?.onConnected()
            newConnection.login()
        } catch (e: SASLErrorException) {
            logger.warn(e, "[CommonXmppLibWrapper.connect] login refused")
            // Refused credentials are not retried: the connection closes without a closed event.
            newConnection.removeConnectionListener(adapter)
            connection = null
            newConnection.disconnect()
            connectionStateListener?.onLoginAuthError(LoginException(e.message, e))
        } catch (e: SmackException) {
            closeFailedConnection(newConnection, adapter)
            throw XmppOperationException("connect() failed", e)
        } catch (e: IOException) {
            closeFailedConnection(newConnection, adapter)
            throw XmppOperationException("connect() failed", e)
        } catch (e: XMPPException) {
            closeFailedConnection(newConnection, adapter)
            throw XmppOperationException("connect() failed", e)
        } catch (e: InterruptedException) {
            closeFailedConnection(newConnection, adapter)
            throw XmppOperationException("connect() failed", e)
        }
    }

    private fun closeFailedConnection(newConnection: AbstractXMPPConnection, adapter: ConnectionListener) {
        newConnection.removeConnectionListener(adapter)
        connection = null
        newConnection.disconnect()
    }

    @Synchronized
    fun disconnect(shouldClearCredentials: Boolean, homeServerDomain: Boolean) {
        val current = connection ?: return
        connection = null
        recentManager = null
        muteStatusManager = null
        presenceCommandsManager = null
        xmamManager = null
        messageEditingManager = null
        channelManager = null
        // A closing we asked for is not a lost connection: the listener hears CLOSING and no
        // reconnect follows.
        connectionAdapter?.let { current.removeConnectionListener(it) }
        connectionStateListener?.connectionClosing()
        connectionObserver.notifyListeners(false)
        current.disconnect()
    }

    /** The whole recent list; [limit] is the debug setting's cap, 0 or less for none. */
    @Throws(XmppOperationException::class)
    fun requestInitialRecent(limit: Int): RecentRequestIQResult =
        connectionGuard.withAuthenticatedConnection("requestInitialRecent()") {
            val result = requireRecentManager().requestRecent(null, false)
            if (limit > 0 && result.chats.size > limit) {
                result.chats.subList(limit, result.chats.size).clear()
            }
            result
        }

    /** The recent entries of the given chats, or the whole list when [jids] is null or empty. */
    @Throws(XmppOperationException::class)
    fun queryRecent(jids: Collection<String>?, groups: Boolean): RecentRequestIQResult =
        connectionGuard.withAuthenticatedConnection("queryRecent()") {
            requireRecentManager().requestRecent(jids, groups)
        }

    /** Asks for the recent entries of chats on other servers; they arrive later as recent results. */
    @Throws(XmppOperationException::class)
    fun requestFederatedRecent(jids: Collection<String>): Boolean =
        connectionGuard.withAuthenticatedConnection("requestFederatedRecent()") {
            requireRecentManager().requestFederatedRecent(jids)
        }

    /** The message extensions and entities the gateways hand over, built the same way for both. */
    @JvmField
    val messageDataMapper = XmppLibMessageDataMapper()

    @JvmField
    val chatStateDataMapper = ChatStatusDataMapper()

    /** How far the server's clock is from ours. */
    @JvmField
    val serverTimeManager = ServerTimeManager()

    /**
     * Typing states (XEP-0085) of the current connection; null while logged out. Made on first use:
     * it brings Smack's chat manager and roster along, which only typing needs.
     */
    val chatStateManager: ChatStateManager?
        get() = connection?.takeIf { it.isAuthenticated }?.let { ChatStateManager.getInstance(it) }

    /** Whether the connection is usable, for the parts that work on it besides the gateway (group chats). */
    @JvmField
    val connectionObserver = ConnectionObserver()

    /** Incoming chat messages and the delivery statuses of sent ones, as they arrive. */
    @JvmField
    val eventsSource = XmppEventsSource()

    class XmppEventsSource {
        @JvmField
        val messages: PublishSubject<MessageEntity> = PublishSubject.create()

        @JvmField
        val statuses: PublishSubject<MessageStatusUpdate> = PublishSubject.create()

        fun observeMessages(): Observable<MessageEntity> = messages

        fun observeStatus(): Observable<MessageStatusUpdate> = statuses
    }

    fun getServerTime(): Long = serverTimeManager.getServerTime()

    /** The SMS service: the disco item with the ips:xmpp:chat:sms feature, else sms.<domain>. */
    @Throws(XmppOperationException::class)
    fun getSmsServiceDomain(): String = connectionGuard.withAuthenticatedConnection("getSmsServiceDomain()") { connection ->
        val service = try {
            ServiceDiscoveryManager.getInstanceFor(connection).findServices(SMS_FEATURE, true, true).firstOrNull()
        } catch (e: Exception) {
            logger.warn(e, "[CommonXmppLibWrapper.getSmsServiceDomain] disco failed")
            null
        }
        service?.toString() ?: "sms.${connection.xmppServiceDomain}"
    }

    /** Whether the server offers HTTP upload (urn:xmpp:http:upload:0). */
    @Throws(XmppOperationException::class)
    fun isUploadServiceEnabled(): Boolean = connectionGuard.withAuthenticatedConnection("checkUploadServiceEnabled()") { connection ->
        HttpFileUploadManager.getInstanceFor(connection).discoverUploadService()
    }

    /** An HTTP upload slot for a file of [size] bytes: where to PUT it and where it is then shared. */
    @Throws(XmppOperationException::class)
    fun requestUploadSlot(fileName: String, size: Long): Slot = connectionGuard.withAuthenticatedConnection("requestUploadSlot()") { connection ->
        val slot = try {
            val manager = HttpFileUploadManager.getInstanceFor(connection)
            if (!manager.isUploadServiceDiscovered) manager.discoverUploadService()
            manager.requestSlot(fileName, size)
        } catch (e: Exception) {
            throw XmppOperationException("requestUploadSlot() failed", e)
        }
        Slot(slot.putUrl, slot.getUrl, slot.headers)
    }

    /** Announces the user's persistent state in the presence (pss, ips:xmpp:xstat). */
    @Throws(XmppOperationException::class)
    fun fetchPresenceChanges(
        oldState: net.evvotec.sip.domain.model.messaging.Presence.PersistentState,
        newState: net.evvotec.sip.domain.model.messaging.Presence.PersistentState
    ): Boolean = connectionGuard.withAuthenticatedConnection("updatePersistentState()") { connection ->
        logger.debug("[oldState:$oldState, newState:$newState]", null)
        val state = if (newState == net.evvotec.sip.domain.model.messaging.Presence.PersistentState.NONE) null else newState.name
        connection.sendStanza(
            connection.stanzaFactory.buildPresenceStanza().ofType(Presence.Type.available).addExtension(PssElement(state)).build().also { lastPresenceId = it.stanzaId }
        )
        true
    }

    /** The newest message of a chat, or an empty page. */
    @Throws(XmppOperationException::class)
    fun fetchContact(chatJid: String): HistoryResult = requestArchive("fetchLastMessage()", chatJid, null, 1, null)

    /** The recent entry of one chat. */
    @Throws(XmppOperationException::class)
    fun fetchChat(chatJid: String): RecentRequestIQResult = queryRecent(listOf(chatJid), false)

    /** The newest [limit] messages of a chat. */
    @Throws(XmppOperationException::class)
    fun fetchChatMessages(chatJid: String, limit: Int): HistoryResult = requestArchive("fetchChatMessages()", chatJid, null, limit, null)

    /** [limit] messages older than [messageId], or with [forward] the ones newer than it. */
    @Throws(XmppOperationException::class)
    fun fetchMessages(limit: Int, chatJid: String, messageId: String?, forward: Boolean): HistoryResult {
        if (!forward || messageId == null) {
            return requestArchive("fetchMessages()", chatJid, messageId, limit, null)
        }
        // The archive pages backwards only, so the newer ones are those above messageId in the newest page.
        val newest = requestArchive("fetchMessages()", chatJid, null, Int.MAX_VALUE, null)
        val newer = newest.messages.takeWhile { it.id != messageId }
        return HistoryResult(chatJid, newer.takeLast(limit), newer.size <= limit)
    }

    /** The recent chats whose last message is newer than [timestamp]. */
    @Throws(XmppOperationException::class)
    fun requestRecentDiff(timestamp: Long, limit: Int): RecentRequestIQResult {
        val result = requestInitialRecent(limit)
        result.chats.removeAll { (it.lastMessage?.timestamp ?: 0L) <= timestamp }
        return result
    }

    /** One message of a chat by its id. */
    @Throws(XmppOperationException::class)
    fun fetchMessage(chatJid: String, messageId: String): MessageEntity =
        requestArchive("fetchMessage()", chatJid, null, Int.MAX_VALUE, null).messages.firstOrNull { it.id == messageId }
            ?: throw XmppOperationException("fetchMessage(): no message $messageId")

    /** The messages of a chat containing [text], newest first. */
    @Throws(XmppOperationException::class)
    fun searchMessages(chatJid: String, subType: ChatSubType, text: String?, limit: Int): HistoryResult =
        requestArchive("searchMessages()", chatJid, null, limit, text, subType)

    /** [messageId] with up to half of [limit] messages on each side. */
    @Throws(XmppOperationException::class)
    fun fetchMessagesAround(messageId: String?, chatJid: String, subType: ChatSubType, limit: Int): HistoryResult {
        val newer = fetchMessages(limit / 2, chatJid, messageId, true)
        val older = requestArchive("fetchMessagesAround()", chatJid, messageId, limit - limit / 2, null, subType)
        val target = if (messageId == null) emptyList() else listOfNotNull(
            requestArchive("fetchMessagesAround()", chatJid, null, Int.MAX_VALUE, null, subType).messages.firstOrNull { it.id == messageId }
        )
        return HistoryResult(chatJid, newer.messages + target + older.messages, older.complete)
    }

    /** A page of a chat's archive ending before [beforeId]; [isDescending] keeps newest first. */
    @Throws(XmppOperationException::class)
    fun requestChatHistory(
        connection: AbstractXMPPConnection,
        chatJid: String,
        subType: ChatSubType,
        beforeId: String?,
        isDescending: Boolean,
        max: Int
    ): HistoryResult {
        val page = archivePage(connection, chatJid, beforeId, max, null, subType)
        return if (isDescending) page else page.copy(messages = page.messages.reversed())
    }

    @Throws(XmppOperationException::class)
    private fun requestArchive(
        operationName: String,
        chatJid: String?,
        beforeId: String?,
        max: Int,
        text: String?,
        subType: ChatSubType = ChatSubType.REGULAR
    ): HistoryResult = connectionGuard.withAuthenticatedConnection(operationName) { connection ->
        archivePage(connection, chatJid, beforeId, max, text, subType)
    }

    private fun archivePage(
        connection: AbstractXMPPConnection,
        chatJid: String?,
        beforeId: String?,
        max: Int,
        text: String?,
        subType: ChatSubType
    ): HistoryResult {
        val result = try {
            connection.createStanzaCollectorAndSend(XmamRequestIQ(text, chatJid, beforeId, max)).nextResultOrThrow<XmamResultIQ>()
        } catch (e: Exception) {
            throw XmppOperationException("queryArchive() failed", e)
        }
        val ownJid = connection.user?.asBareJid()?.toString()
        val messages = result.messages.map { archived ->
            val senderJid = archived.from?.substringBefore('/')
            val chat = chatJid ?: if (senderJid == ownJid) archived.to else senderJid.orEmpty()
            MessageEntity(
                archived.id, archived.id, chat, archived.timestamp, subType, senderJid != ownJid, senderJid, archived.body,
                archived.file, null, null
            )
        }
        return HistoryResult(chatJid, messages, result.complete)
    }

    /**
     * Sends a chat message: [messageId] becomes the stanza id (a new one when empty), the
     * extensions go along, and the message asks for chat markers (XEP-0333).
     */
    @Throws(XmppOperationException::class)
    fun sendMessage(
        chatJid: String,
        messageId: String?,
        senderJid: String?,
        body: String?,
        attachment: ExtensionElement?,
        reply: ExtensionElement?,
        mentions: ExtensionElement?,
        timestamp: Long
    ) {
        connectionGuard.withAuthenticatedConnection("sendMessage()") { connection ->
            val stanzaId = messageId?.takeIf { it.isNotEmpty() } ?: StanzaIdUtil.generateId()
            val builder = StanzaBuilder.buildMessage(stanzaId).ofType(Message.Type.chat)
                .to(JidCreate.from(chatJid)).addExtension(ChatMarkersElements.MarkableExtension.INSTANCE)
            body?.let { builder.setBody(it) }
            listOfNotNull(attachment, reply, mentions).forEach { builder.addExtension(it) }
            connection.sendStanza(builder.build())
            logger.debug("[sendMessage() id:$stanzaId, chatJid:$chatJid, from:$senderJid, timestamp:$timestamp]", null)
            eventsSource.statuses.onNext(MessageStatusUpdate(stanzaId, chatJid, MessageStatus.SENT, getServerTime(), false))
        }
    }

    /** The archived message [message] names with up to [limit] older (before) and newer (after) messages of its chat. */
    @Throws(XmppOperationException::class)
    fun retryMessages(message: net.evvotec.sip.domain.model.messaging.Message, limit: Int): MessageHistoryContext {
        val chatJid = message.chatJid
        val target = messageDataMapper.toMessage(fetchMessage(chatJid, message.id))
        val before = requestArchive("fetchContext()", chatJid, message.id, limit, null, message.chatSubType)
        val chat = DomainChat(chatJid, chatJid.substringBefore('@'), ChatMode.valueOf(message.chatSubType.name), 0L, false, false, false, null, 0L, null, 0L, null, 0L, 0L)
        return MessageHistoryContext(target, messageDataMapper.toMessageHistoryResult(before),
            messageDataMapper.toMessageHistoryResult(fetchMessages(limit, chatJid, message.id, true)), chat)
    }

    /** The chats muted on the server (ips:xmpp:mute). */
    @Throws(XmppOperationException::class)
    fun getMutedChats(): Collection<String> = connectionGuard.withAuthenticatedConnection("requestMuteStatuses()") {
        try {
            (muteStatusManager ?: throw IllegalStateException("muteStatusManager is null")).mutedChats
        } catch (e: SmackException) {
            throw XmppOperationException("requestMuteStatuses() failed", e)
        } catch (e: XMPPException) {
            throw XmppOperationException("requestMuteStatuses() failed", e)
        }
    }

    /** Mutes or unmutes [jids] on the server (mute, ips:xmpp:mute). */
    @Throws(XmppOperationException::class)
    fun setChatsMuted(jids: Collection<String>, muted: Boolean) {
        connectionGuard.withAuthenticatedConnection("setChatsMuted()") { connection ->
            try {
                connection.createStanzaCollectorAndSend(MuteStanza(muted, jids)).nextResultOrThrow<IQ>()
            } catch (e: SmackException) {
                throw XmppOperationException("setChatsMuted() failed", e)
            } catch (e: XMPPException) {
                throw XmppOperationException("setChatsMuted() failed", e)
            }
        }
    }

    /** Removes message [entity] for everyone (remove, ips:xmpp:editing:0). */
    @JvmOverloads
    fun sendRemovedMessage(
        connection: AbstractXMPPConnection,
        entity: MessageRemovedEntity,
        stanzaId: String,
        chatJid: String,
        messageId: String,
        type: Message.Type = Message.Type.chat
    ) {
        connection.sendStanza(
            StanzaBuilder.buildMessage(stanzaId).ofType(type).to(JidCreate.from(chatJid)).addExtension(RemoveExtension(messageId)).build()
        )
        onStanzaResult(stanzaId, true, null)
        eventsListener?.onMessageRemoved(entity)
    }

    /** Sends the new text of message [messageId] (edit, ips:xmpp:editing:0). */
    @JvmOverloads
    fun sendEditedMessage(
        connection: AbstractXMPPConnection,
        entity: MessageEntity,
        stanzaId: String,
        chatJid: String,
        messageId: String,
        editedEntity: MessageEditedEntity,
        type: Message.Type = Message.Type.chat
    ) {
        val builder = StanzaBuilder.buildMessage(stanzaId).ofType(type).to(JidCreate.from(chatJid)).addExtension(EditExtension(messageId))
        entity.body?.let { builder.setBody(it) }
        entity.items.orEmpty().forEach { builder.addExtension(it) }
        connection.sendStanza(builder.build())
        onStanzaResult(stanzaId, true, null)
        eventsListener?.onMessageEdited(editedEntity)
    }

    /** Sets or unsets [reaction] on message [messageId] (reaction, ips:xmpp:reactions:1). */
    @JvmOverloads
    fun sendReaction(
        connection: AbstractXMPPConnection,
        chatJid: String,
        stanzaId: String,
        messageId: String,
        reaction: String,
        operation: MessageReaction.Operation,
        entity: MessageReactionEntity,
        type: Message.Type = Message.Type.chat
    ) {
        connection.sendStanza(
            StanzaBuilder.buildMessage(stanzaId).ofType(type).to(JidCreate.from(chatJid))
                .addExtension(ReactionExtension(messageId, reaction, operation == MessageReaction.Operation.UNSET)).build()
        )
        onStanzaResult(stanzaId, true, null)
        eventsListener?.onReactionEvent(entity)
    }

    fun onRemovingFailed(chatJid: String, messageId: String, e: Exception) {
        logger.warn(e, "[Message removing failed chatJid:$chatJid, messageId:$messageId]", null)
    }

    fun onEditingFailed(chatJid: String, messageId: String, e: Exception) {
        logger.warn(e, "[Message editing failed chatJid:$chatJid, messageId:$messageId]", null)
    }

    fun onReactionFailed(e: Exception, chatJid: String, messageId: String, reaction: String, operation: MessageReaction.Operation) {
        logger.warn(e, "[Reaction failed chatJid:$chatJid, messageId:$messageId, reaction:$reaction, operation:$operation]", null)
    }

    /** The outcome of a sent stanza; a failed one is reported as SEND_ERROR on the status stream. */
    fun onStanzaResult(stanzaId: String, isSuccess: Boolean, e: Exception?) {
        logger.debug("[stanzaId:$stanzaId, isSuccess:$isSuccess]", null)
        if (!isSuccess) {
            eventsSource.statuses.onNext(MessageStatusUpdate(stanzaId, null, MessageStatus.SEND_ERROR, getServerTime(), false, e))
        }
    }

    /** The Smack chat with [chatJid] on the current connection; null while logged out. */
    fun getChat(chatJid: String): Chat? {
        val current = connection?.takeIf { it.isAuthenticated } ?: return null
        return ChatManager.getInstanceFor(current).chatWith(JidCreate.entityBareFrom(chatJid))
    }

    /**
     * A message kept while offline: true when the server's archive already has it, else it is
     * sent now and false is returned.
     */
    fun isMessageArchived(connection: AbstractXMPPConnection, entity: MessageEntity): Boolean {
        val archived = archivePage(connection, entity.chatJid, null, Int.MAX_VALUE, null, entity.chatSubType).messages.any { it.id == entity.id }
        if (!archived) {
            sendMessage(
                entity.chatJid, entity.id, entity.senderJid, entity.body, entity.attachment, entity.replyExtension,
                entity.items?.firstOrNull(), entity.timestamp
            )
        }
        return archived
    }

    /** Asks for the recent list again and hands it to the listener. */
    @Throws(XmppOperationException::class)
    fun resyncChats() {
        eventsListener?.onRecentResult(requestInitialRecent(0))
    }

    /** Changes to a chat's messages since [timestamp]; each goes to the listener. */
    @Throws(XmppOperationException::class)
    fun requestHistoryUpdates(timestamp: Long, chatJid: String?) {
        val changes = connectionGuard.withAuthenticatedConnection("requestChatHistoryUpdates()") {
            try {
                (messageEditingManager ?: throw IllegalStateException("messageEditingManager is null")).getChanges(chatJid, timestamp)
            } catch (e: SmackException) {
                throw XmppOperationException("requestChatHistoryUpdates() failed", e)
            } catch (e: XMPPException) {
                throw XmppOperationException("requestChatHistoryUpdates() failed", e)
            }
        }
        changes.forEach { eventsListener?.onMessageUpdates(toUpdateEntity(it)) }
    }

    /** Drops the chats from the roster window and hands the recent list, asked again, to the listener. */
    @Throws(XmppOperationException::class)
    fun deleteChats(chatJids: Collection<String?>?) {
        chatJids.orEmpty().filterNotNull().forEach { rosterWindowHolder.remove(it) }
        resyncChats()
    }

    /** With [isRemote], removes each message for everyone in the chat the archive has it in. */
    @Throws(XmppOperationException::class)
    fun deleteMessages(messageIds: Collection<String?>, isRemote: Boolean) {
        if (!isRemote) return
        connectionGuard.withAuthenticatedConnection("deleteMessages()") { connection ->
            val archived = archivePage(connection, null, null, Int.MAX_VALUE, null, ChatSubType.REGULAR).messages
            messageIds.filterNotNull().forEach { id ->
                archived.firstOrNull { it.id == id }?.let {
                    sendRemovedMessage(connection, MessageRemovedEntity(it.chatJid, id, 0, getServerTime()), StanzaIdUtil.generateId(), it.chatJid, id)
                }
            }
        }
    }

    /** Tells the chat partner a message was displayed or received (chat markers, XEP-0333). */
    @Throws(XmppOperationException::class)
    fun sendMessageStatus(chatJid: String, messageId: String, status: MessageStatus, type: Message.Type) {
        connectionGuard.withAuthenticatedConnection("sendMessageStatus()") { connection ->
            val marker = if (status == MessageStatus.DISPLAYED) {
                ChatMarkersElements.DisplayedExtension(messageId)
            } else {
                ChatMarkersElements.ReceivedExtension(messageId)
            }
            connection.sendStanza(
                connection.stanzaFactory.buildMessageStanza().ofType(type).to(JidCreate.from(chatJid)).addExtension(marker).build()
            )
        }
    }

    /** Creates the group MMS channel [name] of the phone [numbers] on [service] as a private channel; the id is empty when the reply has none. */
    fun sendCreateGroupMmsChannelRequest(connection: AbstractXMPPConnection, service: String, name: String, numbers: List<*>): GroupMmsEntity {
        // The members are the numbers' SMS jids, as messages to a number go (CreateSmsJidUseCase).
        val smsDomain = getSmsServiceDomain()
        val members = numbers.map { number -> number.toString().filter { it.isDigit() || it == '+' } + "@" + smsDomain }
        val id = (ChannelsManager.factory.getInstanceFor(connection) as ChannelsManager)
            .createChannel(JidCreate.domainBareFrom(service), name, "", members, false)
        return GroupMmsEntity(id, name, "", "private", members)
    }

    /** Puts the contact in the roster window, so the server sends its presences. */
    fun sendPresenceDurationRequest(connection: AbstractXMPPConnection, jid: String) {
        logger.debug("[requestPresenceDuration() jid:$jid, user:${connection.user}]", null)
        rosterWindowHolder.open(jid)
    }

    /** The reactions of a chat changed since [timestamp]; each goes to the listener. */
    @Throws(XmppOperationException::class)
    fun requestReactionUpdates(timestamp: Long, chatJid: String): ReactionsResult {
        val result = connectionGuard.withAuthenticatedConnection("requestMessageReactionsUpdate()") { connection ->
            try {
                ReactionsManager.getInstance(connection).getReactionsSince(ChatJid(chatJid), timestamp)
            } catch (e: SmackException) {
                throw XmppOperationException("requestMessageReactionsUpdate() failed", e)
            } catch (e: XMPPException) {
                throw XmppOperationException("requestMessageReactionsUpdate() failed", e)
            }
        }
        result.messages.forEach { message ->
            message.reactions.forEach { (value, authors) ->
                authors.forEach {
                    eventsListener?.onMessageReaction(MessageReactionEntity(it, chatJid, message.messageId, value, MessageReaction.Operation.SET))
                }
            }
        }
        return result
    }

    private fun toUpdateEntity(change: EditChange): MessageUpdateEntity = MessageUpdateEntity(
        change.chatJid, change.messageId, change.version, TimeUnit.MICROSECONDS.toMillis(change.timestampMicros), change.body, change.removed
    )

    private fun requireRecentManager(): RecentManager =
        recentManager ?: throw IllegalStateException("mRecentManager is null")

    /** Sync listeners: presences and typing states reach the gateway in the order they came. */
    private fun bindListeners(connection: XMPPConnection) {
        connection.addSyncStanzaListener({ stanza ->
            val presence = stanza as Presence
            val from = presence.from?.toString() ?: return@addSyncStanzaListener
            // no provider parses pss: it comes as a standard element, its text the state
            val pss = presence.getExtension(PssElement.NAMESPACE) as? StandardExtensionElement
            val entity = PresenceEntity(
                presence.type == Presence.Type.available,
                presence.mode?.name,
                presence.status,
                pss?.text,
                presence.stanzaId
            )
            eventsListener?.onPresence(from, entity)
            eventsListener?.onPresenceChange(from, entity)
        }, StanzaTypeFilter(Presence::class.java))
        connection.addSyncStanzaListener({ stanza ->
            val message = stanza as Message
            val extension = message.getExtension(ChatStateManager.NAMESPACE) as? ChatStateExtension
                ?: return@addSyncStanzaListener
            val state = when (extension.chatState) {
                org.jivesoftware.smackx.chatstates.ChatState.active -> ChatState.ACTIVE
                org.jivesoftware.smackx.chatstates.ChatState.composing -> ChatState.COMPOSING
                org.jivesoftware.smackx.chatstates.ChatState.paused -> ChatState.PAUSED
                else -> ChatState.INACTIVE
            }
            eventsListener?.onChatState(message.from.asBareJid().toString(), message.to?.toString().orEmpty(), state)
        }, StanzaTypeFilter(Message::class.java))
        connection.addSyncStanzaListener({ stanza -> onChatMessage(connection, stanza as Message) }, OrFilter(MessageTypeFilter.CHAT, MessageTypeFilter.GROUPCHAT))
    }

    /**
     * Chat and room messages with a text become incoming messages, chat markers statuses of ours, and
     * reactions go to the listener. A room message's chat is the room, its sender the occupant's jid;
     * the room's echo of our own message is not taken again.
     */
    private fun onChatMessage(connection: XMPPConnection, message: Message) {
        val from = message.from?.asBareJid()?.toString() ?: return
        val isRoom = message.type == Message.Type.groupchat
        val sender = if (!isRoom) from else message.from.asEntityFullJidIfPossible()?.let {
            MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(it.asEntityBareJid()).getOccupant(it)?.jid?.asBareJid()?.toString()
        } ?: return
        val reaction = message.getExtension(ReactionExtension.ELEMENT, ReactionsResult.NAMESPACE) as? StandardExtensionElement
        if (reaction != null) {
            val messageId = reaction.getAttributeValue("id") ?: return
            val operation = if (reaction.getAttributeValue("remove") == "true") MessageReaction.Operation.UNSET else MessageReaction.Operation.SET
            eventsListener?.onMessageReaction(MessageReactionEntity(sender, from, messageId, reaction.getAttributeValue("value").orEmpty(), operation))
            return
        }
        ChatMarkersElements.DisplayedExtension.from(message)?.let {
            eventsSource.statuses.onNext(MessageStatusUpdate(it.id, from, MessageStatus.DISPLAYED, getServerTime(), true))
        }
        val body = message.body ?: return
        if (message.hasExtension(EditExtension.NAMESPACE)) return
        if (isRoom && sender == connection.user?.asBareJid()?.toString()) return
        eventsSource.messages.onNext(
            MessageEntity(
                message.stanzaId ?: StanzaIdUtil.generateId(), null, from, getServerTime(), if (isRoom) ChatSubType.PRIVATE else ChatSubType.REGULAR, true, sender, body,
                message.getExtension(XmppLibMessageDataMapper.FILE_ELEMENT, XmppLibMessageDataMapper.FILE_NAMESPACE),
                message.getExtension(XmppLibMessageDataMapper.REPLY_ELEMENT, XmppLibMessageDataMapper.REPLY_NAMESPACE),
                listOfNotNull(message.getExtension(XmppLibMessageDataMapper.REFERENCES_ELEMENT, XmppLibMessageDataMapper.REFERENCE_NAMESPACE))
            )
        )
    }

    private fun onLoggedIn(connection: XMPPConnection) {
        val manager = RecentManager.FACTORY.getInstanceFor(connection) as RecentManager
        manager.listener = RecentManager.RecentManagerListener { result -> eventsListener?.onRecentResult(result) }
        recentManager = manager
        muteStatusManager = MuteManager.factory.getInstanceFor(connection) as MuteManager
        // A resumed stream keeps its manager, and with it the listener added at the first login.
        muteStatusManager?.listeners?.takeIf { it.isEmpty() }?.add(MuteManager.MuteListener { isMuted, jids -> jids.forEach { muteUpdates.onNext(it to isMuted) } })
        presenceCommandsManager = PresenceCommandsManager.factory.getInstanceFor(connection) as PresenceCommandsManager
        xmamManager = XmamManager.FACTORY.getInstanceFor(connection) as XmamManager
        messageEditingManager = MessageEditingManager.factory.getInstanceFor(connection) as MessageEditingManager
        channelManager = ChannelsManager.factory.getInstanceFor(connection) as ChannelsManager
        messageEditingManager?.listener = EditEventListener { message ->
            message.getExtensions(EditChange.ELEMENT, EditExtension.NAMESPACE).filterIsInstance<EditChange>()
                .forEach { eventsListener?.onMessageUpdate(toUpdateEntity(it)) }
        }
        rosterWindowHolder.resend()
        try {
            val carbons = CarbonManager.getInstanceFor(connection)
            if (carbons.isSupportedByServer) {
                carbons.enableCarbons()
            }
        } catch (e: Exception) {
            logger.warn(e, "[CommonXmppLibWrapper] carbons not enabled")
        }
    }

    private inner class ConnectionStateAdapter(val user: String, val password: String) : ConnectionListener {
        // A close before the login (a server closing on refused credentials) is connect()'s to report.
        @Volatile private var loggedIn = false

        override fun connected(connection: XMPPConnection) = Unit

        override fun authenticated(connection: XMPPConnection, resumed: Boolean) {
            loggedIn = true
            onLoggedIn(connection)
            connectionStateListener?.onAuthenticated(user, password, resumed)
            connectionObserver.notifyListeners(true)
        }

        override fun connectionClosed() {
            if (!loggedIn) return
            connectionObserver.notifyListeners(false)
            connectionStateListener?.connectionClosed()
        }

        override fun connectionClosedOnError(e: Exception) {
            if (!loggedIn) return
            connectionObserver.notifyListeners(false)
            connectionStateListener?.connectionClosedOnError(e, true)
        }
    }

    companion object {
        const val RESOURCE = "android"
        const val SMS_FEATURE = "ips:xmpp:chat:sms"

        init {
            // Contact notes (ips:xmpp:psn) come back parsed for PresenceCommandsManager.getNote.
            if (ProviderManager.getIQProvider(SetPsnIQ.ELEMENT, SetPsnIQ.NAMESPACE) == null) {
                ProviderManager.addIQProvider(SetPsnIQ.ELEMENT, SetPsnIQ.NAMESPACE, GetPsnIQResultProvider())
            }
            // The reply to MessageEditingManager.getChanges, with its msg_history changes.
            if (ProviderManager.getIQProvider(GetChangesIQ.REPLY_ELEMENT, EditExtension.NAMESPACE) == null) {
                ProviderManager.addIQProvider(GetChangesIQ.REPLY_ELEMENT, EditExtension.NAMESPACE, ChangesIQProvider())
            }
        }

        /** Message carbons: copies of what this account sent or received on another device. */
        @JvmField
        val carbonExtensionFilter = CarbonExtensionFilter()
    }
}
