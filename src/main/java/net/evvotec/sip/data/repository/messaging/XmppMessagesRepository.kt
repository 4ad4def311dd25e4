package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder
import net.evvotec.sip.data.datasource.xmpp.messages.IMessageSender
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.ReplyMessage
import net.evvotec.sip.domain.repository.messaging.IXmppMessagesRepository
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.util.StringUtils
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import org.jivesoftware.smackx.hints.element.NoStoreHint
import org.jxmpp.jid.impl.JidCreate

/**
 * Sends messages over a connection the caller holds, as a quick reply from a notification does
 * while the messaging service is down. Sent messages come out of observeMessageUpdates, their
 * statuses (NOT_SENT when announced without a connection, else SENT or SEND_ERROR) out of observeIncomingMessages.
 */
class XmppMessagesRepository(
    private val messageSender: IMessageSender,
    private val xmppConfigurationHolder: XmppConfigurationHolder,
    private val xmppLibMessageDataMapper: XmppLibMessageDataMapper
) : IXmppMessagesRepository {

    private val messageUpdates = PublishSubject.create<Message>()
    private val statusUpdates = PublishSubject.create<MessageStatusUpdate>()

    /** A silent message asks the server not to store it (XEP-0334 no-store). */
    override fun sendMessage(to: String, content: String, silent: Boolean, connection: AbstractXMPPConnection) {
        send(connection, to, StringUtils.randomString(12), content, false, if (silent) NoStoreHint.INSTANCE else null)
    }

    override fun resendMessage(message: Message, connection: AbstractXMPPConnection) {
        send(connection, message.chatJid, message.id, message.body, message.isGroupChat(),
            xmppLibMessageDataMapper.mergeRecipientsExtension(message.mentions, null), announce = false)
    }

    /** The reply names the replied message: sent by the chat's peer when incoming, by [ReplyMessage.hostJid] otherwise. */
    override fun sendReply(replyData: ReplyMessage, connection: AbstractXMPPConnection?) {
        val repliedSender = if (replyData.isIncoming) replyData.chatJid else replyData.hostJid
        val replied = Message(replyData.repliedMessageId, replyData.chatJid, replyData.repliedMessageId, replyData.timestamp,
            repliedSender, "", true, ChatSubType.REGULAR, replyData.messageSubType)
        send(connection, replyData.chatJid, StringUtils.randomString(12), replyData.text, replyData.isGroupChat,
            xmppLibMessageDataMapper.createReplyExtension(replyData.repliedMessageId, replied))
    }

    override fun markChatAsRead(connection: AbstractXMPPConnection, replyData: ReplyMessage) {
        messageSender.send(connection, StanzaBuilder.buildMessage()
            .ofType(if (replyData.isGroupChat) org.jivesoftware.smack.packet.Message.Type.groupchat else org.jivesoftware.smack.packet.Message.Type.chat)
            .to(JidCreate.from(replyData.chatJid)).addExtension(ChatMarkersElements.DisplayedExtension(replyData.repliedMessageId))
            .build())
    }

    override fun observeIncomingMessages(): Observable<MessageStatusUpdate> = statusUpdates

    override fun observeMessageUpdates(): Observable<Message> = messageUpdates

    /**
     * A new message is published as an update (announce), with a NOT_SENT status when there is no
     * connection (one sent at once would race its SENT); a resent one only gets its outcome.
     * Without a connection nothing more happens.
     */
    private fun send(
        connection: AbstractXMPPConnection?, chatJid: String, id: String, body: String, isGroupChat: Boolean,
        extension: ExtensionElement?, announce: Boolean = true
    ) {
        if (announce) {
            val message = Message(id, chatJid, id, System.currentTimeMillis(), xmppConfigurationHolder.getJid(), body, true,
                if (isGroupChat) ChatSubType.GROUP_MMS else ChatSubType.REGULAR, MessageSubType.REGULAR)
            message.isHidden = extension is NoStoreHint
            messageUpdates.onNext(message)
            if (connection == null) statusUpdates.onNext(MessageStatusUpdate(id, chatJid, MessageStatus.NOT_SENT, message.timestamp, false))
        }
        if (connection == null) return
        val builder = StanzaBuilder.buildMessage(id)
            .ofType(if (isGroupChat) org.jivesoftware.smack.packet.Message.Type.groupchat else org.jivesoftware.smack.packet.Message.Type.chat)
            .to(JidCreate.from(chatJid)).setBody(body).addExtension(ChatMarkersElements.MarkableExtension.INSTANCE)
        extension?.let { builder.addExtension(it) }
        val status = try {
            messageSender.send(connection, builder.build())
            MessageStatus.SENT
        } catch (e: Exception) {
            MessageStatus.SEND_ERROR
        }
        statusUpdates.onNext(MessageStatusUpdate(id, chatJid, status, System.currentTimeMillis(), false))
    }
}
