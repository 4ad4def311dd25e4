package com.daldevo.usip.sdk.utils.extensions

import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import org.pjsip.pjsua2.AudDevManager
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.pjmedia_aud_dev_cap
import org.pjsip.pjsua2.pjsip_transport_type_e
import org.pjsip.pjsua2.pjsua_state

/** The library was created (libCreate) and not destroyed since. */
fun Endpoint.isLibCreated(): Boolean = libGetState() != pjsua_state.PJSUA_STATE_NULL

/** The library runs (libStart done). */
fun Endpoint.isEndpointInitialized(): Boolean = libGetState() == pjsua_state.PJSUA_STATE_RUNNING

val Endpoint.isInitialized: Boolean
    get() = isEndpointInitialized()

/** The pjsip transport type number of this transport on the given IP version. */
fun UTransportType.toPjsipType(ipVersion: TransportIpVersion?): Int {
    val base = when (this) {
        UTransportType.UDP -> pjsip_transport_type_e.PJSIP_TRANSPORT_UDP
        UTransportType.TCP -> pjsip_transport_type_e.PJSIP_TRANSPORT_TCP
        UTransportType.TLS -> pjsip_transport_type_e.PJSIP_TRANSPORT_TLS
    }
    return if (ipVersion == TransportIpVersion.V6) base or pjsip_transport_type_e.PJSIP_TRANSPORT_IPV6 else base
}

/** The capture device supports comfort noise generation. */
fun AudDevManager.hasCngCapability(): Boolean =
    getDevInfo(captureDev).caps and pjmedia_aud_dev_cap.PJMEDIA_AUD_DEV_CAP_CNG.toLong() != 0L
