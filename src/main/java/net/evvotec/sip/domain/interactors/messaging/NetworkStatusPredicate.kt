/*
 * A BiPredicate that treats two network statuses as equal exactly when the first reports isSameAs
 * the second.
 */
package net.evvotec.sip.domain.interactors.messaging

import java.util.function.BiPredicate
import net.evvotec.sip.domain.model.device.NetworkStatus

class NetworkStatusPredicate : BiPredicate<NetworkStatus, NetworkStatus> {
    override fun test(networkStatus1: NetworkStatus, networkStatus2: NetworkStatus): Boolean {
        return networkStatus1.isSameAs(networkStatus2)
    }
}
