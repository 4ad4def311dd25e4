/*
 * Holds SIP settings shared across threads: the user agent, the use-defaults flag and the NACK
 * flag, each volatile so that a write is seen by later reads on any thread, plus one
 * RegistrationObservable.
 */
package com.daldevo.usip.sdk.data.datasource.storage

import com.daldevo.usip.sdk.utils.observable.RegistrationObservable
import javax.inject.Singleton

@Singleton
class USipConfigStorage : SipConfigStorage {
    @Volatile private var userAgent = ""
    @Volatile private var useDefaults = true
    @Volatile private var nackEnabled = false
    private val observable = RegistrationObservable()

    override fun getUserAgent(): String = userAgent
    override fun setUserAgent(userAgent: String) { this.userAgent = userAgent }
    override fun setUseDefaults(useDefaults: Boolean) { this.useDefaults = useDefaults }
    override fun getUseDefaults(): Boolean = useDefaults
    override fun getNackEnabled(): Boolean = nackEnabled
    /** NACK (RTCP feedback) is the SIP setting this flag stands for. */
    override fun isEnabled(): Boolean = nackEnabled
    override fun setNackEnabled(enabled: Boolean) { nackEnabled = enabled }
    override fun getObservable(): RegistrationObservable = observable

    /**
     * Back to the start values (empty agent, defaults on, NACK off); the observable stays the same
     * object but loses all its observers.
     */
    override fun reset() {
        userAgent = ""
        useDefaults = true
        nackEnabled = false
        observable.deleteObservers()
    }
}
