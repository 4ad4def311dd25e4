/*
 * Connects, reads the Smack AbstractXMPPConnection and disconnects, optionally clearing
 * credentials. Each step is an RxJava 3 source.
 */
package net.evvotec.sip.domain.repository.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import org.jivesoftware.smack.AbstractXMPPConnection

interface IMessagingConnectionRepository {
    fun connect(): CompletableFromAction
    fun getConnectionState(): SingleMap<*, AbstractXMPPConnection>
    fun disconnect(clearCredentials: Boolean): Completable
}
