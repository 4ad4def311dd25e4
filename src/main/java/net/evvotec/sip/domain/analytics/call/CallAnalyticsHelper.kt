/*
 * Only the three setters change the stored values, each call overwriting what came before. Until a
 * setter has run, its fields read null or an empty list.
 */
package net.evvotec.sip.domain.analytics.call

import com.daldevo.uanalytics.IAnalytics
import com.daldevo.usip.sdk.domain.model.UCodecType
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.analytics.AnalyticsHelper
import net.evvotec.sip.domain.model.configuration.SipConfiguration

/**
 * Keeps the SIP setup the SIP manager registers with (account, server, user agent, codecs and the
 * Opus settings), so the call analytics events can be sent with it.
 */
@UserScope
class CallAnalyticsHelper(analytics: IAnalytics) : AnalyticsHelper(analytics), ICallAnalyticsHelper {
    /**
     * Volatile makes each write visible to later reads on other threads without any locking.
     */
    @Volatile
    var sipConfiguration: SipConfiguration? = null
        private set
    @Volatile
    var sipServer: String? = null
        private set
    @Volatile
    var userAgent: String? = null
        private set
    @Volatile
    var codecs: List<UCodecType> = emptyList()
        private set
    @Volatile
    var defaultCodecs: List<UCodecType> = emptyList()
        private set
    @Volatile
    var opusConfig: UOpusCodecConfig? = null
        private set

    /**
     * A later call replaces the account, the server and the user agent together.
     */
    override fun setAccount(sipConfiguration: SipConfiguration, sipServer: String, userAgent: String) {
        this.sipConfiguration = sipConfiguration
        this.sipServer = sipServer
        this.userAgent = userAgent
    }

    /**
     * Stores the given list references as they are; no copies are made.
     */
    override fun setCodecs(codecs: List<UCodecType>, defaultCodecs: List<UCodecType>) {
        this.codecs = codecs
        this.defaultCodecs = defaultCodecs
    }

    override fun setOpusConfig(config: UOpusCodecConfig) {
        opusConfig = config
    }
}
