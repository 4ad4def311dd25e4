/*
 * Converts the app's SIP transport to the SDK's, value for value.
 */
package net.evvotec.sip.domain.model.sip

import com.daldevo.usip.sdk.domain.transport.UTransportType
import javax.inject.Inject

/**
 * The app's SIP transport as the SDK's.
 */
class SipTransportTypeMapper @Inject constructor() {
    /**
     * With no else branch, a new SipTransportType value won't compile until it is mapped here.
     */
    fun map(transportType: SipTransportType): UTransportType = when (transportType) {
        SipTransportType.UDP -> UTransportType.UDP
        SipTransportType.TCP -> UTransportType.TCP
        SipTransportType.TLS -> UTransportType.TLS
    }
}
