/*
 * Builds a transport config from the port, type and QoS, opens the transport on the endpoint, and
 * wraps the returned id with those settings in a UTransport.
 */
package com.daldevo.usip.sdk.domain.transport

import com.daldevo.usip.sdk.domain.audio.UQosType
import com.daldevo.usip.sdk.domain.model.UEndpoint
import com.daldevo.usip.sdk.domain.model.UTransport
import com.daldevo.usip.sdk.utils.extensions.toPjsipType
import com.daldevo.usip.sdk.utils.network.TransportIpVersion

internal class UIp4TransportFactory(
    private val transportConfigFactory: TransportConfigFactory
) : TransportFactory {
    override fun create(
        endpoint: UEndpoint,
        transportType: UTransportType,
        qosType: UQosType,
        ipVersion: TransportIpVersion,
        transportPort: Int,
    ): UTransport {
        val config = transportConfigFactory.create(transportPort, transportType, qosType)
        // ipVersion reaches only the type conversion, so the config is built the same way for
        // every version.
        val id = endpoint.transportCreate(transportType.toPjsipType(ipVersion), config)
        return UTransport(id, transportType, config, qosType, transportPort)
    }
}
