/*
 * Turns Android connectivity callbacks into NetworkStatus snapshots of the current active network.
 * The class is its own NetworkCallback: the first subscriber to observeNetworkChanges registers it
 * with ConnectivityManager, and the stop that brings the listener count back to initialCount
 * unregisters it. Every callback rebuilds a snapshot of connectivityManager.activeNetwork through
 * buildNetworkStatus and pushes it to a publish subject. networkStatus and isNetworkAvailable
 * build the same snapshot on demand, without any subscription.
 */
package net.evvotec.sip.data.repository.device

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnLifecycle
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.model.device.NetworkStatus.Type.Cellular
import net.evvotec.sip.domain.model.device.NetworkStatus.Type.Offline
import net.evvotec.sip.domain.model.device.NetworkStatus.Type.WiFi
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.BiPredicate

class NetworkRepository(
    private val connectivityManager: ConnectivityManager
) : ConnectivityManager.NetworkCallback(), INetworkRepository {

    private val logger by lazyLogger(this, AppSoftwareLevel.DataSource.Network.State, AppFeature.Common)
    /**
     * Counts live subscriptions to observeNetworkChanges; callback registration is tied to the
     * step between initialCount and initialCount + 1.
     */
    private val listenersCount = AtomicInteger(initialCount)

    /**
     * A subscriber gets only statuses emitted after it subscribes, so the state at subscription
     * time has to be read from networkStatus.
     */
    private val networkChangesSubject = PublishSubject.create<NetworkStatus>()

    /**
     * Any network typed WiFi or Cellular counts as available, whether or not it has internet
     * capability; other transports map to Offline and return false.
     */
    override fun isNetworkAvailable(): Boolean = networkStatus.type != Offline

    /**
     * Rebuilt from the active network on every read; nothing is cached between reads.
     */
    override val networkStatus: NetworkStatus
        get() = buildNetworkStatus(connectivityManager.activeNetwork)

    /**
     * The comparer is cast to a NetworkStatus predicate, and when it returns true for the previous
     * and current status the current one is dropped; for example, a comparer that always returns
     * true lets only the first status through.
     */
    @Suppress("UNCHECKED_CAST")
    override fun observeNetworkChanges(distinctComparer: BiPredicate<*, *>) =
        networkChangesSubject
            .distinctUntilChanged { previous, current ->
                (distinctComparer as BiPredicate<NetworkStatus, NetworkStatus>).test(previous, current)
            }
            .doOnSubscribe {
                // The logged count is read before the increment, so it excludes this subscriber.
                logger.debug("Start listening network changes. Total listeners count: ${listenersCount.get()}.")
                // Only the subscription that raises the count from initialCount registers the
                // callback; later subscribers share it.
                if (listenersCount.incrementAndGet() == initialCount + 1) {
                    connectivityManager.registerDefaultNetworkCallback(this)
                }
            }
            .doOnTerminate { stopListening() }
            .doOnDispose { stopListening() } as ObservableDoOnLifecycle<*>

    override fun onAvailable(network: Network) {
        // The emitted status always describes the active network; the network argument only
        // selects the log message.
        val activeNetwork = connectivityManager.activeNetwork
        val status = buildNetworkStatus(activeNetwork)
        if (network == activeNetwork) {
            logger.info("Active network became available. Active network: $status")
        } else {
            logger.info("Other network became available. Active network: $status")
        }
        networkChangesSubject.onNext(status)
    }

    /**
     * As in onAvailable, the status sent is that of the active network, not necessarily the
     * network whose capabilities changed.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        val status = buildNetworkStatus(connectivityManager.activeNetwork)
        logger.info("Network capabilities changed. Active network: $status")
        networkChangesSubject.onNext(status)
    }

    /**
     * The status sent is again that of the active network.
     */
    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        val status = buildNetworkStatus(connectivityManager.activeNetwork)
        logger.info("Network link properties changed. Active network: $status")
        networkChangesSubject.onNext(status)
    }

    override fun onLost(network: Network) {
        val activeNetwork = connectivityManager.activeNetwork
        // If the lost network is still the active one, an Offline status with empty collections,
        // an empty domain and null metrics is sent directly instead of being queried.
        if (network == activeNetwork) {
            logger.info("Active network was lost. Send offline event.")
            networkChangesSubject.onNext(
                NetworkStatus(
                    type = Offline,
                    isInternetAvailable = false,
                    isVerifiedInternetAvailable = false,
                    linkAddresses = emptySet(),
                    dnsServers = emptySet(),
                    domainName = "",
                    nat64Prefix = null,
                    downstreamKbps = null,
                    upstreamKbps = null,
                    signalStrength = null,
                    routes = emptySet()
                )
            )
        } else {
            // Otherwise the status of whatever is now active is built and sent, which may describe
            // a replacement network.
            val status = buildNetworkStatus(activeNetwork)
            logger.info("Network was lost. Active network: $status")
            networkChangesSubject.onNext(status)
        }
    }

    /**
     * Capabilities and link properties are read once, and every field is derived from them;
     * missing data becomes false, empty sets, an empty domain string or null.
     */
    private fun buildNetworkStatus(network: Network?): NetworkStatus {
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        val linkProperties = connectivityManager.getLinkProperties(network)

        // WiFi is checked first, so a network with both Wi-Fi and cellular transports is typed
        // WiFi; any other transport, or missing capabilities, yields Offline.
        val type = when {
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> {
                // The Wi-Fi id is the Network object's hash code, or 0 when there is no network.
                val id = network?.hashCode() ?: 0
                WiFi(id = id)
            }
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> {
                // The cellular generation comes from the legacy NetworkInfo subtype; a missing
                // NetworkInfo or an unlisted subtype becomes Unknown.
                val info = connectivityManager.getNetworkInfo(network)
                val subType = info?.let {
                    when (info.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS -> Cellular.SubType.GPRS
                        TelephonyManager.NETWORK_TYPE_EDGE -> Cellular.SubType.EDGE
                        TelephonyManager.NETWORK_TYPE_UMTS -> Cellular.SubType.UMTS
                        TelephonyManager.NETWORK_TYPE_HSPA -> Cellular.SubType.HSPA
                        TelephonyManager.NETWORK_TYPE_HSDPA -> Cellular.SubType.HSDPA
                        TelephonyManager.NETWORK_TYPE_HSUPA -> Cellular.SubType.HSUPA
                        TelephonyManager.NETWORK_TYPE_CDMA -> Cellular.SubType.CDMA
                        TelephonyManager.NETWORK_TYPE_EVDO_0 -> Cellular.SubType.EVDO_0
                        TelephonyManager.NETWORK_TYPE_EVDO_A -> Cellular.SubType.EVDO_A
                        TelephonyManager.NETWORK_TYPE_EVDO_B -> Cellular.SubType.EVDO_B
                        TelephonyManager.NETWORK_TYPE_1xRTT -> Cellular.SubType._1xRTT
                        TelephonyManager.NETWORK_TYPE_LTE -> Cellular.SubType.LTE
                        TelephonyManager.NETWORK_TYPE_EHRPD -> Cellular.SubType.EHRPD
                        TelephonyManager.NETWORK_TYPE_HSPAP -> Cellular.SubType.HSPAP
                        TelephonyManager.NETWORK_TYPE_GSM -> Cellular.SubType.GSM
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> Cellular.SubType.TD_SCDMA
                        TelephonyManager.NETWORK_TYPE_IWLAN -> Cellular.SubType.IWLAN
                        TelephonyManager.NETWORK_TYPE_NR -> Cellular.SubType.NR
                        else -> Cellular.SubType.Unknown
                    }
                }
                Cellular(subType ?: Cellular.SubType.Unknown)
            }
            else -> Offline
        }

        // INTERNET and VALIDATED feed separate flags; a missing capabilities object makes both
        // false.
        val isInternetAvailable = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        val isVerifiedInternetAvailable = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
        val linkAddresses = linkProperties?.linkAddresses?.toSet() ?: emptySet()
        val dnsServers = linkProperties?.dnsServers?.toSet() ?: emptySet()
        // nat64Prefix is read only on API 30 (R) and later, and is otherwise null.
        val nat64Prefix = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            linkProperties?.nat64Prefix
        } else {
            null
        }
        val domainName = linkProperties?.domains ?: ""
        val downstreamKbps = networkCapabilities?.linkDownstreamBandwidthKbps
        val upstreamKbps = networkCapabilities?.linkUpstreamBandwidthKbps
        // Signal strength is read only on API 29 (Q) and later, and SIGNAL_STRENGTH_UNSPECIFIED is
        // also turned into null below, so null means unknown in every case.
        val signalStrength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            networkCapabilities?.signalStrength
        } else {
            null
        }
        val formattedSignalStrength = if (signalStrength == NetworkCapabilities.SIGNAL_STRENGTH_UNSPECIFIED) {
            null
        } else {
            signalStrength
        }
        val routes = linkProperties?.routes?.toSet() ?: emptySet()
        return NetworkStatus(
            type = type,
            isInternetAvailable = isInternetAvailable,
            isVerifiedInternetAvailable = isVerifiedInternetAvailable,
            linkAddresses = linkAddresses,
            dnsServers = dnsServers,
            domainName = domainName,
            nat64Prefix = nat64Prefix,
            downstreamKbps = downstreamKbps,
            upstreamKbps = upstreamKbps,
            signalStrength = formattedSignalStrength,
            routes = routes
        )
    }

    /**
     * Logs the count before the decrement; only the call that brings it back to initialCount
     * unregisters the callback, so it stays registered until every subscription has terminated or
     * been disposed.
     */
    internal fun stopListening() {
        logger.debug("Stop listening network changes. Total listeners count: ${listenersCount.get()}.")
        if (listenersCount.decrementAndGet() == initialCount) {
            connectivityManager.unregisterNetworkCallback(this)
        }
    }

    companion object {
        /**
         * The subscription count when there are no listeners; registration happens at initialCount
         * + 1.
         */
        private const val initialCount = 0
    }
}
