package net.evvotec.sip.domain.model.configuration

import java.io.Serializable
import net.evvotec.sip.domain.model.sip.SipTransportType

/**
 * The SIP account the softphone registers: the user's credentials on the registrar (userDomain,
 * serverPort), the codec ids in order of preference (codecOrder with SRTP, defaultCodecOrder
 * without), the registration timeout in seconds and the transport choice. transport and useTls
 * are settled from the user's setting before registering.
 */
class SipConfiguration(
    val userName: String,
    val password: String,
    val displayName: String?,
    val authName: String?,
    val userDomain: String,
    val serverPort: Int,
    val localSipPort: Int = 0,
    val codecOrder: IntArray = intArrayOf(),
    val defaultCodecOrder: IntArray = intArrayOf(),
    val srtpEnabled: Boolean = false,
    val timeout: Int = 3600,
    val isTlsForced: Boolean = false,
    val defaultTransport: String? = null,
    /** The account configuration version this SIP account came with. */
    val version: Int = 0,
) : Serializable {

    var transport: SipTransportType? = null

    var useTls: Boolean = false

    /**
     * TLS when TLS is to be used, else the chosen transport, UDP when none is chosen.
     */
    val transportType: SipTransportType
        get() = if (useTls) SipTransportType.TLS else transport ?: SipTransportType.UDP
}
