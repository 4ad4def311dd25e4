/*
 * Declares how the endpoint is set up with transport, IP version, port, log level and user agent.
 * It also exposes the audio device manager and an initialization flag.
 */
package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.log.ULogLevel
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import org.pjsip.pjsua2.AudDevManager

interface EndpointManager {
    fun initialize(
        transport: UTransportType,
        ipVersion: SupportedIPVersion,
        port: Int,
        logLevel: ULogLevel,
        userAgent: String
    )

    fun getAudioDevManager(): AudDevManager

    val isInitialized: Boolean

    /** Destroys the library; the endpoint object itself too when [deleteEndpoint] is true. */
    fun setInitialized(deleteEndpoint: Boolean)
}
