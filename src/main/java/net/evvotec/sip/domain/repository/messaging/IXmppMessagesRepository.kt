package net.evvotec.sip.domain.repository.messaging

import io.reactivex.rxjava3.core.Observable

import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.ReplyMessage

import org.jivesoftware.smack.AbstractXMPPConnection

interface IXmppMessagesRepository {
    /**
     * The caller supplies the Smack connection on each call instead of the repository holding one.
     */
    fun sendMessage(to: String, content: String, silent: Boolean, connection: AbstractXMPPConnection)

    fun resendMessage(message: Message, connection: AbstractXMPPConnection)

    fun sendReply(replyData: ReplyMessage, connection: AbstractXMPPConnection)

    /**
     * Incoming messages and message updates arrive on separate streams.
     */
    fun observeIncomingMessages(): Observable<Message>
    fun observeMessageUpdates(): Observable<Message>
}
