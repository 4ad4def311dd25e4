/*
 * Creates SIP transports on an endpoint from a type, QoS setting, IP version and port.
 * createTransport is a shortcut that always asks for IPv4 and passes localPort on as the transport
 * port.
 */
package com.daldevo.usip.sdk.domain.transport

import com.daldevo.usip.sdk.domain.audio.UQosType
import com.daldevo.usip.sdk.domain.model.UEndpoint
import com.daldevo.usip.sdk.domain.model.UTransport
import com.daldevo.usip.sdk.utils.network.TransportIpVersion

internal interface TransportFactory {
    fun create(
        endpoint: UEndpoint,
        transportType: UTransportType,
        qosType: UQosType,
        ipVersion: TransportIpVersion,
        transportPort: Int,
    ): UTransport

    /** An IPv4 transport of the given type on [localPort]. */
    fun createTransport(
        endpoint: UEndpoint,
        transportType: UTransportType,
        qosType: UQosType,
        localPort: Int,
    ): UTransport = create(endpoint, transportType, qosType, TransportIpVersion.V4, localPort)
}
