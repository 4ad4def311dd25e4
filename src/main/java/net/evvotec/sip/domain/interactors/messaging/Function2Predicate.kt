/*
 * Adapts a Kotlin two-argument function into a Java BiPredicate over two network statuses, so it
 * can be used where a BiPredicate is expected.
 */
package net.evvotec.sip.domain.interactors.messaging

import java.util.function.BiPredicate
import net.evvotec.sip.domain.model.device.NetworkStatus

class Function2Predicate : BiPredicate<NetworkStatus, NetworkStatus> {
    /**
     * The object MessagingDispatcherObserveNetworkChanges2 gives the result of every test.
     */
    val predicate: Function2<NetworkStatus, NetworkStatus, Boolean> = MessagingDispatcherObserveNetworkChanges2

    override fun test(first: NetworkStatus, second: NetworkStatus): Boolean {
        return this.predicate.invoke(first, second)
    }
}
