/*
 * Sends message stanzas on connections the caller holds and feeds the normal, chat and headline
 * messages those connections receive into one shared stream. A connection's messages reach the
 * stream only once it has been used for a send.
 */
package net.evvotec.sip.data.datasource.xmpp.messages

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Collections
import java.util.WeakHashMap
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.filter.MessageTypeFilter
import org.jivesoftware.smack.packet.Message

class MessageSender : IMessageSender {

    /**
     * Serialized because async listeners on several connections may call onNext from different
     * threads; subscribers see only messages arriving after they subscribe.
     */
    private val receivedMessages = PublishSubject.create<Message>().toSerialized()
    /**
     * Weak keys let a dropped connection be collected; add returns false for a connection already
     * listened to, so none gets a second listener.
     */
    private val listenedConnections = Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>())

    /** The first send over a connection also starts listening to the messages it receives. */
    override fun send(connection: AbstractXMPPConnection, message: Message) {
        if (listenedConnections.add(connection)) {
            connection.addAsyncStanzaListener({ receivedMessages.onNext(it as Message) }, MessageTypeFilter.NORMAL_OR_CHAT_OR_HEADLINE)
        }
        connection.sendStanza(message)
    }

    override fun observeReceivedMessages(): Observable<Message> = receivedMessages
}
