/*
 * Wraps the connection factory in RxJava 3 types. Connecting and the state query ask the factory
 * for its connection on subscription, and disconnect asks it to close. The declared return types
 * are the concrete operator classes rather than Completable and Single.
 */
package net.evvotec.sip.data.repository.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.single.SingleJust
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import net.evvotec.sip.data.datasource.xmpp.connection.IXmppConnectionFactory
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository
import org.jivesoftware.smack.AbstractXMPPConnection

/** The messaging connection as the interactors see it: opened on demand, closed on stop. */
class MessagingConnectionRepository(
    val configurationRepository: IConfigurationRepository,
    val xmppConnectionFactory: IXmppConnectionFactory
) : IMessagingConnectionRepository {

    /**
     * The connection the factory returns is dropped, so only success or the thrown error reaches
     * the subscriber.
     */
    override fun connect(): CompletableFromAction =
        CompletableFromAction { xmppConnectionFactory.getConnection() }

    /** The logged-in connection; fails when it can't be opened. */
    override fun getConnectionState(): SingleMap<Unit, AbstractXMPPConnection> =
        SingleMap(SingleJust(Unit)) { xmppConnectionFactory.getConnection() }

    /**
     * clearCredentials passes straight to the factory, and closing happens only on subscription.
     */
    override fun disconnect(clearCredentials: Boolean): Completable =
        Completable.fromAction { xmppConnectionFactory.closeConnection(clearCredentials) }
}
