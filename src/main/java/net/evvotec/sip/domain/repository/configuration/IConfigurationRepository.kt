package net.evvotec.sip.domain.repository.configuration

import rx.Completable
import rx.Observable
import rx.Single

/**
 * Uses RxJava 1 types from the rx package.
 */
interface IConfigurationRepository {
    fun isLoaded(): Boolean
    fun isConfigured(): Boolean
    fun isTrialMode(): Boolean

    fun isFeatureEnabled(): Boolean
    fun isCallRecordingEnabled(): Boolean
    fun observeConfiguration(): Observable<Unit>

    fun fetchConfiguration(): Single<Unit>
    fun refreshConfiguration()
    fun saveConfiguration(): Completable
    fun getConfigVersion(): Int
    /**
     * The result type is left open as Single<*>, so callers get no typed value from it.
     */
    fun getUserAccountConfiguration(): Single<*>
    fun fetchRemoteConfig(): Single<*>
    /**
     * Like fetchRemoteConfig, this emits the SipConfiguration (the stored one while it is current).
     */
    fun fetchFeatureFlags(): Single<*>
    fun fetchSettings(): Single<Unit>
    fun fetchDeviceConfig(): Single<Unit>
    fun fetchUserSettings(): Single<Unit>
    fun clearConfiguration()
    fun resetConfiguration()

    /** The stored SIP configuration; ConfigurationNotFoundException when there is none. */
    fun getSipConfiguration(): Single<*>
    fun isSrtpEnabled(): Boolean
    fun isTlsEnabledByDefault(): Boolean

}
