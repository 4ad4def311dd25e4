package net.evvotec.sip.domain.model.device

import android.net.IpPrefix
import android.net.LinkAddress
import android.net.RouteInfo
import java.net.InetAddress

/**
 * The active network as the device reports it.
 */
data class NetworkStatus(
    val type: Type,
    val isInternetAvailable: Boolean,
    val isVerifiedInternetAvailable: Boolean,
    val linkAddresses: Set<LinkAddress>,
    val dnsServers: Set<InetAddress>,
    val domainName: String,
    val nat64Prefix: IpPrefix?,
    val downstreamKbps: Int?,
    val upstreamKbps: Int?,
    val signalStrength: Int?,
    val routes: Set<RouteInfo>,
) {
    val isConnected: Boolean
        get() = type != Type.Offline

    /** Connected, but the network lets no traffic out to the internet (e.g. a captive portal). */
    fun isRestricted(): Boolean = isConnected && !isInternetAvailable

    val isWiFiConnection: Boolean
        get() = type is Type.WiFi

    /** The system has checked that the internet is really reachable. */
    val isInternetValid: Boolean
        get() = isVerifiedInternetAvailable

    val inetAddresses: List<InetAddress>
        get() = linkAddresses.map { it.address }

    /** The same network: same type (and Wi-Fi network or cellular kind) and same addresses. */
    fun isSameAs(other: NetworkStatus): Boolean = type == other.type && hasSameAddresses(other)

    /** Same kind of network, with internet or without it alike. */
    fun hasSameConnectionState(other: NetworkStatus): Boolean =
        type == other.type && isInternetAvailable == other.isInternetAvailable

    fun hasSameAddresses(other: NetworkStatus): Boolean = linkAddresses == other.linkAddresses

    sealed class Type {
        /** [id] tells Wi-Fi networks apart. */
        data class WiFi(val id: Int) : Type()

        data class Cellular(val subType: SubType) : Type() {
            /** Kept in this order: analytics name them by position. */
            enum class SubType {
                _1xRTT, CDMA, EDGE, EHRPD, EVDO_0, EVDO_A, EVDO_B, GPRS, HSDPA, HSPA, HSPAP, HSUPA,
                LTE, UMTS, GSM, IWLAN, NR, TD_SCDMA, Unknown
            }
        }

        object Offline : Type() {
            override fun toString(): String = "Offline"
        }
    }
}
