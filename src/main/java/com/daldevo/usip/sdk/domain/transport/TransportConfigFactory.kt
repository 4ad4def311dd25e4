/*
 * Turns a port, transport type and QoS type into the library's transport configuration.
 */
package com.daldevo.usip.sdk.domain.transport

import com.daldevo.usip.sdk.domain.audio.UQosType
import org.pjsip.pjsua2.TransportConfig

interface TransportConfigFactory {
    fun create(port: Int, type: UTransportType, qosType: UQosType): TransportConfig
}
