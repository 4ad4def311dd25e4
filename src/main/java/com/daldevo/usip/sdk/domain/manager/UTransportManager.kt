/*
 * Creates and tears down the endpoint's pjsua2 transport. setIpVersion builds a config from the
 * stored port, transport type and QoS type, creates the transport for the requested IP version and
 * records the config and version. shutdown and closeTransport both delete the config and clear
 * both fields, differing only in how the endpoint's transport is closed.
 */
package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage
import com.daldevo.usip.sdk.domain.model.UEndpoint
import com.daldevo.usip.sdk.domain.transport.TransportConfigFactory
import com.daldevo.usip.sdk.utils.extensions.toPjsipType
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import org.pjsip.pjsua2.TransportConfig

class UTransportManager(
    private val endpoint: UEndpoint,
    private val transportConfigFactory: TransportConfigFactory,
    private val transportStorage: TransportStorage,
    private val audioConfigStorage: AudioConfigStorage
) : TransportManager {

    /**
     * Native config from the last setIpVersion, kept so it can be deleted; null before setup and
     * after either close.
     */
    var transportConfig: TransportConfig? = null
    private var ipVersion: TransportIpVersion? = null

    override fun setIpVersion(ipVersion: TransportIpVersion) {
        val port = transportStorage.getPort()
        val type = transportStorage.getTransportType()
        val qosType = audioConfigStorage.getQosType()
        val config = transportConfigFactory.create(port, type, qosType)
        transportConfig = config
        endpoint.transportType = type
        endpoint.transportId = endpoint.transportCreate(type.toPjsipType(ipVersion), config)
        // Set only after transportCreate returns, so if creation throws, getIpVersion keeps
        // reporting the previous version.
        this.ipVersion = ipVersion
    }

    override fun getIpVersion(): TransportIpVersion? = ipVersion

    override fun shutdown() {
        endpoint.logger.info(
            ULogType.SdkFeature.Transport,
            "Start transport closing async (id: ${endpoint.transportId}, type: ${endpoint.transportType}, state: ${endpoint.transportState})..."
        )
        // Closes by stored id directly, whereas closeTransport suspends on the endpoint's
        // releaseTransport instead.
        endpoint.transportClose(endpoint.transportId)
        transportConfig?.delete()
        transportConfig = null
        ipVersion = null
    }

    override suspend fun closeTransport() {
        endpoint.releaseTransport()
        transportConfig?.delete()
        transportConfig = null
        ipVersion = null
    }

}
