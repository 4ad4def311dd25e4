package net.evvotec.sip.data.datasource.xmpp.wrappers

import java.util.concurrent.ConcurrentHashMap
import net.evvotec.sip.data.datasource.xmpp.IXmppConnectionStateListener
import net.evvotec.sip.data.datasource.xmpp.managers.StanzaIdUtil
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelInfoIQResult
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelsManager
import net.evvotec.sip.data.model.messaging.exceptions.LoginException
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException
import net.evvotec.sip.data.model.messaging.mapper.ChatStatusDataMapper
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.model.messaging.xmpp.AffiliationChangeEntity
import net.evvotec.sip.data.model.messaging.xmpp.ChannelInfoChangeEntity
import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.data.model.messaging.xmpp.MessageStatusEntity
import net.evvotec.sip.data.model.messaging.xmpp.SubjectUpdateEntity
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageReply
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.filter.MessageTypeFilter
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import org.jivesoftware.smackx.muc.InvitationListener
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.jxmpp.jid.BareJid
import org.jxmpp.jid.DomainBareJid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart

/**
 * Group chats on the connection of [commonWrapper]: the rooms of the conference service, which
 * also serves the channels (ips:xmpp:channel:1). Joins, leaves and sends there, keeps the chat
 * markers that could not go out while offline, and hands what arrives to [listener].
 */
class MucXmppLibWrapper(@JvmField val commonWrapper: CommonXmppLibWrapper) : IXmppConnectionStateListener {
    @JvmField
    val logger: Logger = LoggerFactory.create(AppSoftwareLevel.DataSource.Network.Protocol.XMPP, AppFeature.User.Messaging)

    @JvmField
    val messageDataMapper: XmppLibMessageDataMapper = commonWrapper.messageDataMapper

    @JvmField
    val chatStateDataMapper: ChatStatusDataMapper = commonWrapper.chatStateDataMapper

    @JvmField
    val connectionObserver: ConnectionObserver = commonWrapper.connectionObserver

    @Volatile
    var listener: IMucXmppEventsListener? = null

    /** Chat markers of rooms not sent while offline; sent again once the connection is back. */
    @JvmField
    val pendingStatuses: MutableList<MessageStatusEntity> = ArrayList()

    @JvmField
    val taskExecutor = TaskExecutor()

    private val joinedRooms = ConcurrentHashMap<String, MultiUserChat>()

    /** What arrives for the group chats, handed to the gateway. */
    interface IMucXmppEventsListener {
        fun onChatReceived(parsedChat: ChatEntity)

        fun onChatRemoved(chatJid: String)

        fun onAffiliationChanged(affiliationChangeEntity: AffiliationChangeEntity)

        fun onSubjectUpdated(subjectUpdateEntity: SubjectUpdateEntity)

        fun onChannelInfoChanged(channelInfoEntity: ChannelInfoChangeEntity)

        fun onCompanySmsGroupCreated(group: CompanySmsGroupEntity.Group)

        fun onCompanySmsGroupUpdated(groupUpdate: CompanySmsGroupEntity.GroupUpdate)

        fun onCompanySmsGroupRemoved(removedGroup: CompanySmsGroupEntity.RemovedGroup)
    }

    /** Runs a named piece of work on the connection, a failure of it as XmppOperationException. */
    inner class TaskExecutor {
        @Throws(XmppOperationException::class)
        fun execute(operationName: String, task: Runnable) {
            commonWrapper.connectionGuard.withAuthenticatedConnection(operationName) { task.run() }
        }
    }

    /** The conference service of the logged-in domain, where the rooms and channels are. */
    @Throws(XmppOperationException::class)
    fun getDomain(): DomainBareJid = commonWrapper.connectionGuard.withAuthenticatedConnection("getDomain()") { connection ->
        JidCreate.domainBareFrom("$CONFERENCE_PREFIX${connection.xmppServiceDomain}")
    }

    fun getMucDomain(): String = getDomain().toString()

    /** The service a group-MMS chat lives on: the domain of its JID. */
    fun getMcuDomain(chatJid: String): DomainBareJid = JidCreate.domainBareFrom(chatJid.substringAfter('@'))

    /** A channel id as the server returns it (a local part or a JID) as the room's bare JID. */
    fun toBareJid(id: String): BareJid =
        if (id.contains('@')) JidCreate.bareFrom(id.substringBefore('/')) else JidCreate.bareFrom("$id@${getDomain()}")

    /** Room [chatJid], joined first when needed; null when it can't be joined. */
    fun findChat(chatJid: String): MultiUserChat? = joinedRooms[chatJid] ?: try {
        joinChat(chatJid)
    } catch (e: XmppOperationException) {
        logger.warn(e, "[findChat() ${logger.mask(chatJid)} not joined]", null)
        null
    }

    /** A channel as the server describes it (name, description, privacy, members). */
    @Throws(XmppOperationException::class)
    fun getChat(chatJid: String): ChatEntity {
        val service = getDomain()
        val info = commonWrapper.connectionGuard.withAuthenticatedConnection("getChannelInfo()") { connection ->
            try {
                (ChannelsManager.factory.getInstanceFor(connection) as ChannelsManager)
                    .getChannelInfo(service, chatJid.substringBefore('@'))
            } catch (e: SmackException) {
                throw XmppOperationException("getChannelInfo() failed", e)
            } catch (e: XMPPException) {
                throw XmppOperationException("getChannelInfo() failed", e)
            }
        }
        if (info == ChannelInfoIQResult.EMPTY) {
            throw XmppOperationException("getChannelInfo(): no channel $chatJid")
        }
        return ChatEntity(chatJid, info.name, info.description, info.privacy, info.participantJids)
    }

    /** Joins room [chatJid] under the user's own name and keeps it for sending. */
    @Throws(XmppOperationException::class)
    fun joinChat(chatJid: String): MultiUserChat = commonWrapper.connectionGuard.withAuthenticatedConnection("joinChat()") { connection ->
        val room = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(JidCreate.entityBareFrom(chatJid))
        try {
            if (!room.isJoined) {
                room.join(Resourcepart.from(connection.user.localpart.toString()))
            }
        } catch (e: SmackException) {
            throw XmppOperationException("joinChat() failed", e)
        } catch (e: XMPPException) {
            throw XmppOperationException("joinChat() failed", e)
        }
        joinedRooms[chatJid] = room
        room
    }

    /** Joins the group chats of the recent list (ips:xmpp:recent:2) that are not joined yet. */
    @Throws(XmppOperationException::class)
    fun rejoinRooms() {
        commonWrapper.queryRecent(null, true).chats.filter { it.type == "groupchat" && !joinedRooms.containsKey(it.jid) }
            .forEach { joinChat(it.jid) }
    }

    /** Leaves room [chatJid] and forgets it. */
    @Throws(XmppOperationException::class)
    fun leaveChat(chatJid: String) {
        val room = joinedRooms[chatJid] ?: joinChat(chatJid)
        val service = getDomain()
        commonWrapper.connectionGuard.withAuthenticatedConnection("leaveChat()") { connection ->
            try {
                room.leave()
                // Leaving the room only ends the stay in it; the channel service drops the membership (leave, ips:xmpp:channel:1).
                (ChannelsManager.factory.getInstanceFor(connection) as ChannelsManager).leaveChannel(service, chatJid.substringBefore('@'))
            } catch (e: SmackException) {
                throw XmppOperationException("leaveChat() failed", e)
            } catch (e: XMPPException) {
                throw XmppOperationException("leaveChat() failed", e)
            }
        }
        removeChat(chatJid)
    }

    /** Destroys room [chatJid]; false when the server refuses. */
    @Throws(XmppOperationException::class)
    fun deleteChat(chatJid: String): Boolean {
        val room = joinedRooms[chatJid] ?: joinChat(chatJid)
        val destroyed = commonWrapper.connectionGuard.withAuthenticatedConnection("deleteChat()") {
            try {
                room.destroy(null, null)
                true
            } catch (e: XMPPException.XMPPErrorException) {
                logger.warn(e, "[deleteChat() refused chatJid:${logger.mask(chatJid)}]", null)
                false
            } catch (e: SmackException) {
                throw XmppOperationException("deleteChat() failed", e)
            }
        }
        if (destroyed) {
            removeChat(chatJid)
        }
        return destroyed
    }

    /** Forgets room [chatJid] here and tells the listener it is gone. */
    fun removeChat(chatJid: String) {
        joinedRooms.remove(chatJid)
        listener?.onChatRemoved(chatJid)
    }

    /** Sends a group message to room [chatJid] with the given extensions; [id] becomes its stanza id. */
    @Throws(XmppOperationException::class)
    fun sendMessage(
        id: String?,
        chatJid: String,
        senderJid: String?,
        body: String?,
        attachment: ExtensionElement?,
        reply: ExtensionElement?,
        bodyExtensions: ExtensionElement?,
        timestamp: Long
    ) {
        val room = joinedRooms[chatJid] ?: joinChat(chatJid)
        commonWrapper.connectionGuard.withAuthenticatedConnection("sendMessage()") {
            val builder = StanzaBuilder.buildMessage(id?.takeIf { it.isNotEmpty() } ?: StanzaIdUtil.generateId())
                .ofType(Message.Type.groupchat).to(room.room)
            body?.let { builder.setBody(it) }
            listOfNotNull(attachment, reply, bodyExtensions).forEach { builder.addExtension(it) }
            logger.debug("[sendMessage() chatJid:${logger.mask(chatJid)}, from:${logger.mask(senderJid)}, timestamp:$timestamp]", null)
            try {
                room.sendMessage(builder)
            } catch (e: SmackException.NotConnectedException) {
                throw XmppOperationException("sendMessage() failed", e)
            }
        }
    }

    /** A group message [id] to room [chatJid], built from the app's attachment, reply and mentions (and links). */
    @Throws(XmppOperationException::class)
    fun sendExtendedMessage(
        chatJid: String,
        id: String?,
        senderJid: String?,
        body: String?,
        timestamp: Long,
        attachment: MessageAttachment?,
        reply: MessageReply?,
        items: List<*>?,
        extraItems: List<*>?
    ) {
        sendMessage(
            id, chatJid, senderJid, body,
            messageDataMapper.toFileAttachmentExtension(attachment),
            reply?.let { messageDataMapper.toReplyExtension(it) },
            messageDataMapper.mergeRecipientsExtension(items?.map { it?.toString() }, extraItems?.map { it?.toString() }),
            timestamp
        )
    }

    /** A chat marker for message [messageId] of room [chatJid]; kept for later while offline. */
    fun sendMessageStatus(chatJid: String, messageId: String, status: MessageStatus) {
        val connection: AbstractXMPPConnection? = commonWrapper.connectionHolder.getConnection()
        if (connection == null || !connection.isAuthenticated) {
            synchronized(pendingStatuses) {
                pendingStatuses.add(MessageStatusEntity(chatJid, messageId, status, commonWrapper.getServerTime()))
            }
            return
        }
        val marker = if (status == MessageStatus.DISPLAYED) {
            ChatMarkersElements.DisplayedExtension(messageId)
        } else {
            ChatMarkersElements.ReceivedExtension(messageId)
        }
        try {
            connection.sendStanza(
                StanzaBuilder.buildMessage().ofType(Message.Type.groupchat).to(JidCreate.entityBareFrom(chatJid)).addExtension(marker).build()
            )
        } catch (e: Exception) {
            logger.warn(e, "[sendMessageStatus() failed]", AppFeature.User.Messaging.MessageStatus)
            synchronized(pendingStatuses) {
                pendingStatuses.add(MessageStatusEntity(chatJid, messageId, status, commonWrapper.getServerTime()))
            }
        }
    }

    /** A room's notice that a member's affiliation changed (muc#user item), handed on; the user's own when the item names the user. */
    private val affiliationListener = StanzaListener { stanza ->
        val item = MUCUser.from(stanza)?.item?.takeIf { it.affiliation != null } ?: return@StanzaListener
        val memberJid = item.jid?.asBareJid()?.toString()
        val ownJid = commonWrapper.connectionHolder.getConnection()?.user?.asBareJid()?.toString()
        listener?.onAffiliationChanged(AffiliationChangeEntity(stanza.stanzaId.orEmpty(), stanza.from.asBareJid().toString(),
            System.currentTimeMillis(), null, memberJid == ownJid, AffiliationChangeEntity.AffiliationItem(memberJid, item.affiliation)))
    }

    /** Hears invitations to rooms on the current connection (the room is joined and handed on) and the rooms' affiliation notices. */
    fun registerGlobalListeners() {
        val connection = commonWrapper.connectionHolder.getConnection() ?: return
        connection.removeAsyncStanzaListener(affiliationListener)
        connection.addAsyncStanzaListener(affiliationListener, MessageTypeFilter.NORMAL)
        MultiUserChatManager.getInstanceFor(connection).removeInvitationListener(invitationListener)
        MultiUserChatManager.getInstanceFor(connection).addInvitationListener(invitationListener)
    }

    /** An invitation to a room: the room is joined and handed on. */
    private val invitationListener = InvitationListener { _, room, _, _, _, _, _ ->
        val chatJid = room.room.toString()
        try {
            joinChat(chatJid)
            listener?.onChatReceived(getChat(chatJid))
        } catch (e: XmppOperationException) {
            logger.warn(e, "[invitation to ${logger.mask(chatJid)} not taken]", null)
        }
    }

    override fun onConnected() {
        registerGlobalListeners()
    }

    /** The rooms are left with the connection; they are joined again when next used. */
    override fun connectionClosed() {
        joinedRooms.clear()
    }

    override fun connectionClosing() = connectionClosed()

    override fun connectionClosedOnError(e: Exception, shouldReconnect: Boolean) = connectionClosed()

    override fun onInitFailed(e: Exception) = Unit

    override fun onAuthenticated(username: String, password: String, isResumed: Boolean) = onConnected()

    override fun onLoginAuthError(loginException: LoginException) = Unit

    companion object {
        const val CONFERENCE_PREFIX = "conference."
    }
}
