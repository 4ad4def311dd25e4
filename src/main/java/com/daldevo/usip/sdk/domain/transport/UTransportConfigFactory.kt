/*
 * Fills a library transport config with the port and QoS type. For TLS it only logs the CA
 * certificate path kept in storage.
 */
package com.daldevo.usip.sdk.domain.transport

import com.daldevo.usip.sdk.data.datasource.storage.CaCertsStorage
import com.daldevo.usip.sdk.domain.audio.UQosType
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import org.pjsip.pjsua2.TransportConfig

class UTransportConfigFactory(
    private val caCertsStorage: CaCertsStorage,
    private val logger: SipLogger
) : TransportConfigFactory {
    override fun create(port: Int, type: UTransportType, qosType: UQosType): TransportConfig =
        TransportConfig().apply {
            // The Int port is widened to the Long that the config field takes.
            this.port = port.toLong()
            this.qosType = qosType.value
            if (type == UTransportType.TLS) {
                logger.d(ULogType.SdkFeature.Transport, "TLS transport, CA certificates: ${caCertsStorage.getCaCertsPath()}")
            }
        }
}
