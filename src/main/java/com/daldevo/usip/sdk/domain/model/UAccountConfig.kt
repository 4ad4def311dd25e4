/*
 * Builds the pjsua2 account settings from plain constructor values: this class extends
 * AccountConfig, and prepareConfig writes the inherited sip, media, NAT, identity and registration
 * fields from its own properties. Each native section goes through applyConfig with a delete
 * action for the native wrapper. ipVersion and the two registration timers are var, so any change
 * made before prepareConfig runs is what gets written.
 */
package com.daldevo.usip.sdk.domain.model

import com.daldevo.usip.sdk.domain.audio.UQosType
import com.daldevo.usip.sdk.domain.transport.SrtpPolicyType
import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.extensions.applyConfig
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import org.pjsip.pjsua2.AccountConfig
import org.pjsip.pjsua2.AuthCredInfo
import org.pjsip.pjsua2.RtcpFbCap
import org.pjsip.pjsua2.pjmedia_rtcp_fb_type

data class UAccountConfig(
    val authName: String,
    val displayName: String,
    val password: String,
    val sipServer: String,
    val sipServerPort: String,
    val transport: UTransportType,
    var ipVersion: TransportIpVersion,
    val mediaQosType: UQosType,
    val isNackEnabled: Boolean,
    val srtpPolicy: SrtpPolicyType,
    var regRetryIntervalSec: Long,
    var regExpiresSec: Long,
) : AccountConfig() {

    fun prepareConfig() {
        val uri = "sip:$authName@$sipServer"
        // The proxy and registrar use this host, but the identity URI leaves the port out. For
        // example, host "h" with port "5060" gives "h:5060", and a blank port gives just "h".
        val hostWithPort = "$sipServer${if (sipServerPort.isNotBlank()) ":$sipServerPort" else ""}"
        val regUri = "sip:$hostWithPort;transport=${transport.value}"

        sipConfig.applyConfig(
            deleterAction = { it.delete() }
        ) { sipConfig ->
            sipConfig.proxies.applyConfig(
                deleterAction = { it.delete() },
                configBuilder = { proxies -> proxies.add("sip:$hostWithPort;transport=${transport.value}") }
            )

            val authCreds = AuthCredInfo(
                "Digest",
                "*",
                authName,
                0,
                password
            )
            sipConfig.authCreds.applyConfig(
                deleterAction = { it.delete() },
                configBuilder = { creds -> creds.add(authCreds) }
            )
            // The local AuthCredInfo is deleted once it has been added to the vector; the
            // RtcpFbCap below follows the same pattern.
            authCreds.delete()

            // V6 selects the value 4 and every other ipVersion selects 0.
            sipConfig.ipv6Use =
                if (ipVersion == TransportIpVersion.V6) 4 else 0
        }

        mediaConfig.applyConfig(
            deleterAction = { it.delete() }
        ) {
            it.transportConfig.applyConfig(
                deleterAction = { it.delete() },
                configBuilder = { transportConfig -> transportConfig.qosType = mediaQosType.value }
            )
            it.srtpUse = srtpPolicy.value.pjsuaVal
            // NACK feedback is added for all codecs ("*") only when enabled; otherwise
            // rtcpFbConfig is left as it was.
            if (isNackEnabled) {
                it.rtcpFbConfig.applyConfig(
                    deleterAction = { it.delete() },
                    configBuilder = { nackConfig ->
                        nackConfig.caps.applyConfig(
                            deleterAction = { it.delete() },
                            configBuilder = { capVec ->
                                val cap = RtcpFbCap()
                                cap.codecId = "*"
                                cap.type = pjmedia_rtcp_fb_type.PJMEDIA_RTCP_FB_NACK
                                capVec.add(cap)
                                cap.delete()
                            }
                        )
                    }
                )
            }
        }

        natConfig.applyConfig(
            deleterAction = { it.delete() }
        ) {
            // Contact rewriting is turned on whatever the constructor values are.
            it.contactRewriteUse = 1
        }

        val buffer = StringBuffer()
        // The display name is quoted and prefixed only when it is not blank; for example, "Desk"
        // with authName "100" on host "h" gives "\"Desk\" <sip:100@h>".
        if (displayName.isNotBlank()) {
            buffer.append("\"$displayName\" ")
        }
        idUri = buffer.append("<$uri>").toString()

        // regExpiresSec is written to timeoutSec, and the retry interval is also given in seconds.
        regConfig.applyConfig(
            deleterAction = { it.delete() },
            configBuilder = { reg ->
                reg.registrarUri = regUri
                reg.retryIntervalSec = regRetryIntervalSec
                reg.timeoutSec = regExpiresSec
            }
        )
    }

}
