package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder
import net.evvotec.sip.data.datasource.xmpp.messages.IMessageSender
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.domain.model.messaging.Message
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
 * while the messaging service is down. Sent messages come out of observeMessageUpdates, received
 * ones out of observeIncomingMessages.
 */
class XmppMessagesRepository(
    private val messageSender: IMessageSender,
    private val xmppConfigurationHolder: XmppConfigurationHolder,
    private val xmppLibMessageDataMapper: XmppLibMessageDataMapper
) : IXmppMessagesRepository {

    private val messageUpdates = PublishSubject.create<Message>()

    /** A silent message asks the server not to store it (XEP-0334 no-store). */
    override fun sendMessage(to: String, content: String, silent: Boolean, connection: AbstractXMPPConnection) {
        send(connection, to, StringUtils.randomString(12), content, false, if (silent) NoStoreHint.INSTANCE else null)
    }

    override fun resendMessage(message: Message, connection: AbstractXMPPConnection) {
        send(connection, message.chatJid, message.id, message.body, message.isGroupChat(),
            xmppLibMessageDataMapper.mergeRecipientsExtension(message.mentions, null))
    }

    /** The reply names the replied message: sent by the chat's peer when incoming, by [ReplyMessage.hostJid] otherwise. */
    override fun sendReply(replyData: ReplyMessage, connection: AbstractXMPPConnection) {
        val repliedSender = if (replyData.isIncoming) replyData.chatJid else replyData.hostJid
        val replied = Message(replyData.repliedMessageId, replyData.chatJid, replyData.repliedMessageId, replyData.timestamp,
            repliedSender, "", true, ChatSubType.REGULAR, replyData.messageSubType)
        send(connection, replyData.chatJid, StringUtils.randomString(12), replyData.text, replyData.isGroupChat,
            xmppLibMessageDataMapper.createReplyExtension(replyData.repliedMessageId, replied))
    }

    override fun observeIncomingMessages(): Observable<Message> =
        messageSender.observeReceivedMessages()
            .filter { it.body != null && it.from != null }
            .map {
                val from = it.from.asBareJid().toString()
                Message(it.stanzaId, from, it.stanzaId ?: StringUtils.randomString(12), System.currentTimeMillis(), from, it.body,
                    false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)
            }

    override fun observeMessageUpdates(): Observable<Message> = messageUpdates

    /** Sends the message and publishes it as an update. */
    private fun send(
        connection: AbstractXMPPConnection, chatJid: String, id: String, body: String, isGroupChat: Boolean,
        extension: ExtensionElement?
    ) {
        val message = Message(id, chatJid, id, System.currentTimeMillis(), xmppConfigurationHolder.getJid(), body, true,
            if (isGroupChat) ChatSubType.GROUP_MMS else ChatSubType.REGULAR, MessageSubType.REGULAR)
        val builder = StanzaBuilder.buildMessage(id)
            .ofType(if (isGroupChat) org.jivesoftware.smack.packet.Message.Type.groupchat else org.jivesoftware.smack.packet.Message.Type.chat)
            .to(JidCreate.from(chatJid)).setBody(body).addExtension(ChatMarkersElements.MarkableExtension.INSTANCE)
        extension?.let { builder.addExtension(it) }
        messageSender.send(connection, builder.build())
        messageUpdates.onNext(message)
    }
}
