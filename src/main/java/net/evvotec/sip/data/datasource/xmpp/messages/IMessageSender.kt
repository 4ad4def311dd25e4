package net.evvotec.sip.data.datasource.xmpp.messages

import io.reactivex.rxjava3.core.Observable
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message

/**
 * Sends message stanzas over a connection the caller holds (outside the messaging service), and
 * passes on the messages that such a connection receives.
 */
interface IMessageSender {
    fun send(connection: AbstractXMPPConnection, message: Message)

    fun observeReceivedMessages(): Observable<Message>
}
