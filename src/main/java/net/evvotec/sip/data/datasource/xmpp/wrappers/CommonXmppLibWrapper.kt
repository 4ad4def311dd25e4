package net.evvotec.sip.data.datasource.xmpp.wrappers

import net.evvotec.sip.data.datasource.xmpp.IXmppConnectionStateListener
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
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.sasl.SASLErrorException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.carbons.CarbonManager
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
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

    @JvmField
    @Volatile
    var presenceCommandsManager: PresenceCommandsManager? = null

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
    interface IXmppEventsListener {
        fun onChatState(from: String, to: String, entity: ChatState)

        fun onPresence(from: String, entity: PresenceEntity?)

        fun onPresenceChange(from: String, entity: PresenceEntity?)

        fun onRecentResult(result: RecentRequestIQResult)
    }

    /**
     * Connects and logs in; an open connection is closed first. A refused login goes to
     * onLoginAuthError, a server that can't be reached throws XmppOperationException.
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
            throw XmppOperationException("connect() failed", e)
        } catch (e: IOException) {
            throw XmppOperationException("connect() failed", e)
        } catch (e: XMPPException) {
            throw XmppOperationException("connect() failed", e)
        } catch (e: InterruptedException) {
            throw XmppOperationException("connect() failed", e)
        }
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

    private fun requireRecentManager(): RecentManager =
        recentManager ?: throw IllegalStateException("mRecentManager is null")

    /** Sync listeners: presences and typing states reach the gateway in the order they came. */
    private fun bindListeners(connection: XMPPConnection) {
        connection.addSyncStanzaListener({ stanza ->
            val presence = stanza as Presence
            val from = presence.from?.toString() ?: return@addSyncStanzaListener
            val pss = presence.getExtension(PssElement.NAMESPACE) as? PssElement
            val entity = PresenceEntity(
                presence.type == Presence.Type.available,
                presence.mode?.name,
                presence.status,
                pss?.state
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
            eventsListener?.onChatState(message.from.toString(), message.to?.toString().orEmpty(), state)
        }, StanzaTypeFilter(Message::class.java))
    }

    private fun onLoggedIn(connection: XMPPConnection) {
        val manager = RecentManager.FACTORY.getInstanceFor(connection) as RecentManager
        manager.listener = RecentManager.RecentManagerListener { result -> eventsListener?.onRecentResult(result) }
        recentManager = manager
        muteStatusManager = MuteManager.factory.getInstanceFor(connection) as MuteManager
        presenceCommandsManager = PresenceCommandsManager.factory.getInstanceFor(connection) as PresenceCommandsManager
        xmamManager = XmamManager.FACTORY.getInstanceFor(connection) as XmamManager
        messageEditingManager = MessageEditingManager.factory.getInstanceFor(connection) as MessageEditingManager
        channelManager = ChannelsManager.factory.getInstanceFor(connection) as ChannelsManager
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
        override fun connected(connection: XMPPConnection) = Unit

        override fun authenticated(connection: XMPPConnection, resumed: Boolean) {
            onLoggedIn(connection)
            connectionStateListener?.onAuthenticated(user, password, resumed)
        }

        override fun connectionClosed() {
            connectionStateListener?.connectionClosed()
        }

        override fun connectionClosedOnError(e: Exception) {
            connectionStateListener?.connectionClosedOnError(e, true)
        }
    }

    companion object {
        const val RESOURCE = "android"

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
