package net.evvotec.sip.domain.analytics.call

import com.daldevo.usip.sdk.domain.model.UCodecType
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import net.evvotec.sip.domain.model.configuration.SipConfiguration

/**
 * Keeps the SIP setup the calls are made with, for the call analytics events.
 */
interface ICallAnalyticsHelper {
    fun setAccount(sipConfiguration: SipConfiguration, sipServer: String, userAgent: String)
    fun setCodecs(codecs: List<UCodecType>, defaultCodecs: List<UCodecType>)
    fun setOpusConfig(config: UOpusCodecConfig)
}
