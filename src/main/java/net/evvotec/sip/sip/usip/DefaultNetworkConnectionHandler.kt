/*
 * Bridges the app's network repository to the SIP SDK's internet connection callbacks. register
 * seeds the last status and subscribes to repository changes. It drops updates whose connection
 * state and addresses match the previous status. For each remaining update it tells every listener
 * either that it is connected, along with a derived IP stack, or that it is disconnected.
 * unregister disposes the subscription and forgets the status, so the next register starts fresh;
 * the listener set is kept across register and unregister.
 */
package net.evvotec.sip.sip.usip

import com.daldevo.usip.sdk.utils.network.InternetConnectionListener
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import io.reactivex.rxjava3.disposables.Disposable
import java.net.Inet4Address
import java.net.Inet6Address
import java.util.Collections
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class DefaultNetworkConnectionHandler(
    private val networkRepository: INetworkRepository
) : NetworkConnectionHandler {

    /**
     * Holds the status last seeded or delivered, which the filter compares against; null lets the
     * next status through.
     */
    private var lastNetworkStatus: NetworkStatus? = null
    private var connectionObserver: Disposable? = null
    /**
     * A synchronized set so that add and remove calls are serialized with the snapshot taken
     * during notification.
     */
    private val listeners = Collections.synchronizedSet(mutableSetOf<InternetConnectionListener>())
    private val logger: ILogger by lazyLogger(
        this,
        AppSoftwareLevel.DataSource.Network.State,
        AppFeature.User.Calls
    )

    /**
     * Stops observing network changes and clears the last known network status.
     */
    override fun unregister() {
        logger.info("Stop network observing for USip", null)
        connectionObserver?.dispose()
        connectionObserver = null
        lastNetworkStatus = null
    }

    override fun register() {
        logger.info("Start network observing for USip", null)
        // Seeding with the current status means an emitted status equal to it is filtered out, so
        // listeners hear only about later changes.
        lastNetworkStatus = networkRepository.networkStatus
        // Disposes any earlier subscription, so calling register twice does not leave two
        // observers notifying listeners.
        connectionObserver?.dispose()
        connectionObserver = networkRepository.observeNetworkChanges().ofType(NetworkStatus::class.java)
            .filter {
                val lastNetworkStatus = lastNetworkStatus
                // Pass the first status and any status that differs from the last one
                lastNetworkStatus == null ||
                    !it.hasSameConnectionState(lastNetworkStatus) ||
                    !it.hasSameAddresses(lastNetworkStatus)
            }
            .subscribe({ networkStatus ->
                lastNetworkStatus = networkStatus

                // Notifies from a copy taken under the set's lock, so a listener can add or remove
                // listeners inside its callback without concurrent modification errors.
                synchronized(listeners) { listeners.toList() }.let {
                    if (networkStatus.isConnected) {
                        val linkAddresses = networkStatus.linkAddresses
                        val localAddresses = networkStatus.inetAddresses
                        val routes = networkStatus.routes
                        val hasIpv4Address = linkAddresses.any { it.address is Inet4Address }
                        val hasIpv4LocalAddress = localAddresses.any { it is Inet4Address }
                        val hasIpv4Route =
                            routes.any { it.isDefaultRoute && it.destination.address is Inet4Address }
                        val hasIpv6Address = linkAddresses.any { it.address is Inet6Address }
                        val hasIpv6LocalAddress = localAddresses.any { it is Inet6Address }
                        val hasIpv6Route =
                            routes.any { it.isDefaultRoute && it.destination.address is Inet6Address }

                        // A family counts as active only when it has a link address, a local
                        // address and a default route of that family.
                        val isIpv4Active = hasIpv4Address && hasIpv4LocalAddress && hasIpv4Route
                        val isIpv6Active = hasIpv6Address && hasIpv6LocalAddress && hasIpv6Route

                        // For example, if IPv4 has all three parts but IPv6 has no default route,
                        // the result is V4; if both are complete, it is DUAL_STACK; if neither is
                        // complete, it still falls back to V4.
                        val supportedVersion = when {
                            isIpv4Active && isIpv6Active -> SupportedIPVersion.DUAL_STACK
                            isIpv6Active -> SupportedIPVersion.V6
                            else -> SupportedIPVersion.V4
                        }

                        logger.info("Call onInternetConnected for USip", null)
                        it.forEach { listener -> listener.onInternetConnected(supportedVersion) }
                    } else {
                        logger.info("Call onInternetDisconnected for USip", null)
                        it.forEach(InternetConnectionListener::onInternetDisconnected)
                    }
                }
            }, {
                // An error ends the subscription, so listeners get no further updates until
                // register is called again.
                logger.error(it, "Exception occurred while observing network changes for USip", null)
            })
    }

    /**
     * Asks the repository directly, whether or not register has been called.
     */
    override fun isNetworkAvailable(): Boolean =
        networkRepository.isNetworkAvailable()

    override fun addInternetConnectionListener(listener: InternetConnectionListener) {
        listeners.add(listener)
    }

    override fun removeInternetConnectionListener(listener: InternetConnectionListener) {
        listeners.remove(listener)
    }
}
