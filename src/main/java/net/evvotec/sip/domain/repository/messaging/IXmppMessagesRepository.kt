package net.evvotec.sip.domain.repository.messaging

import io.reactivex.rxjava3.core.Observable

import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.domain.model.messaging.ReplyMessage

import org.jivesoftware.smack.AbstractXMPPConnection

interface IXmppMessagesRepository {
    /**
     * The caller supplies the Smack connection on each call instead of the repository holding one.
     */
    fun sendMessage(to: String, content: String, silent: Boolean, connection: AbstractXMPPConnection)

    fun resendMessage(message: Message, connection: AbstractXMPPConnection)

    /** With no connection the reply is only announced, with a NOT_SENT status, to be resent later. */
    fun sendReply(replyData: ReplyMessage, connection: AbstractXMPPConnection?)

    /** Tells the chat's peer that the replied message was read (a displayed chat marker). */
    fun markChatAsRead(connection: AbstractXMPPConnection, replyData: ReplyMessage)

    /**
     * The statuses of the messages sent here and the sent messages themselves arrive on separate
     * streams.
     */
    fun observeIncomingMessages(): Observable<MessageStatusUpdate>
    fun observeMessageUpdates(): Observable<Message>
}
