package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.log.ULogLevel
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import org.pjsip.pjsua2.AudDevManager

internal interface EndpointManager {
    fun initialize(
        transportType: UTransportType,
        ipVersion: SupportedIPVersion,
        threadCount: Int,
        logLevel: ULogLevel,
        userAgent: String
    )

    /**
     * Returns the pjsua2 AudDevManager, so callers use the pjsua2 audio API.
     */
    fun getAudioDevManager(): AudDevManager

    fun isInitialized(): Boolean

    fun setEnabled(enabled: Boolean)
}
