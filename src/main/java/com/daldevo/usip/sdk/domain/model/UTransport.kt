/*
 * Describes one transport by its id, type, pjsua2 config, QoS type and local port. Equality,
 * hashing and the string form all cover these fields plus the fixed IP version.
 */
package com.daldevo.usip.sdk.domain.model

import com.daldevo.usip.sdk.domain.audio.UQosType
import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.network.TransportIpVersion

import org.pjsip.pjsua2.TransportConfig

class UTransport(
    val transportId: Int,
    val transportType: UTransportType,
    val transportConfig: TransportConfig,
    val qosType: UQosType,
    val localPort: Int
) {
    // always IPv4
    val ipVersion: TransportIpVersion = TransportIpVersion.V4

    /**
     * Two transports are equal only when every property matches. ipVersion is the same V4 for
     * every instance, so it never decides the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UTransport) return false
        if (transportId != other.transportId) return false
        if (transportType != other.transportType) return false
        if (ipVersion != other.ipVersion) return false
        if (transportConfig != other.transportConfig) return false
        if (qosType != other.qosType) return false
        return localPort == other.localPort
    }

    /**
     * Hashes the same fields as equals, in the same order, multiplying the running value by 31
     * before each addition. This keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        var result = transportId.hashCode()
        result = 31 * result + transportType.hashCode()
        result = 31 * result + ipVersion.hashCode()
        result = 31 * result + transportConfig.hashCode()
        result = 31 * result + qosType.hashCode()
        result = 31 * result + localPort.hashCode()
        return result
    }

    override fun toString(): String =
        "UTransport(transportId=$transportId, transportType=$transportType, ipVersion=$ipVersion, " +
                "transportConfig=$transportConfig, qosType=$qosType, localPort=$localPort)"
}
