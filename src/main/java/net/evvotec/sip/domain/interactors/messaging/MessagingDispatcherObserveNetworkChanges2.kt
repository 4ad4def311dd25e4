package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.device.NetworkStatus

/** Messaging's network changes: two statuses count as the same while the kind of network and its internet stay. */
object MessagingDispatcherObserveNetworkChanges2 : (NetworkStatus, NetworkStatus) -> Boolean {
    override fun invoke(first: NetworkStatus, second: NetworkStatus): Boolean = first.hasSameConnectionState(second)
}
