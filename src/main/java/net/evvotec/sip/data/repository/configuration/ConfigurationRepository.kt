package net.evvotec.sip.data.repository.configuration

import java.util.concurrent.atomic.AtomicReference
import net.evvotec.sip.data.datasource.rest.gateways.voice.ISipConfigurationGateway
import net.evvotec.sip.data.datasource.storages.IConfigurationStorage
import net.evvotec.sip.data.datasource.storages.IUserConfigurationStorage
import net.evvotec.sip.data.model.configuration.UserAccountConfiguration
import net.evvotec.sip.data.model.configuration.mapper.ConfigurationsDataMapper
import net.evvotec.sip.data.repository.auth.IRefreshTokenRepository
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.configuration.ConfigurationNotFoundException
import net.evvotec.sip.domain.model.configuration.SipConfiguration
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

/**
 * The SIP configuration the softphone registers with. It comes from the user's account
 * configuration on the backend (its "sip" object: registrar, port, credentials, transport), is kept
 * as the account's SIP data in [configurationStorage] (with id and version in
 * [userConfigurationStorage]) and mapped by [configurationsDataMapper]. Without the backend, the
 * stored configuration is used.
 */
@UserScope
class ConfigurationRepository(
    internal val configurationStorage: IConfigurationStorage,
    internal val refreshTokenRepository: IRefreshTokenRepository,
    internal val sipConfigurationGateway: ISipConfigurationGateway,
    internal val configurationsDataMapper: ConfigurationsDataMapper,
    internal val appConfigRepository: IAppConfigRepository,
    internal val configurationUpdateScheduler: IConfigurationUpdateScheduler,
    internal val userConfigurationStorage: IUserConfigurationStorage,
    internal val isSmsEnabledProvider: IsSmsEnabledProvider?,
    internal val userAccountConfigurationRepository: UserAccountConfigurationRepository
) : IConfigurationRepository {

    private val changes = PublishSubject.create<Unit>()
    private val lastFetched = AtomicReference<UserAccountConfiguration?>()

    override fun isLoaded(): Boolean = storedConfiguration() != null

    override fun isConfigured(): Boolean =
        userConfigurationStorage.isConfigured() && !configurationStorage.isConfigurationRequired && isLoaded()

    // The account configuration carries no trial flag.
    override fun isTrialMode(): Boolean = false

    override fun isFeatureEnabled(): Boolean = appConfigRepository.isJapaneseSortingEnabled()

    // The account configuration carries no call recording flag.
    override fun isCallRecordingEnabled(): Boolean = false

    override fun isSrtpEnabled(): Boolean = storedConfiguration()?.srtpEnabled ?: false

    override fun isTlsEnabledByDefault(): Boolean = storedConfiguration()?.isTlsForced ?: false

    /** Emits once now (whether or not a configuration is stored yet), then on each change. */
    override fun observeConfiguration(): Observable<Unit> =
        Observable.defer {
            changes.startWith(Unit)
        }

    /** Asks the backend for the account configuration, stores it and emits its SIP configuration. */
    override fun fetchRemoteConfig(): Single<SipConfiguration> =
        Single.defer {
            userAccountConfigurationRepository.clear()
            fetchAndStore()
        }.onErrorResumeNext { t ->
            // Without the backend the stored configuration serves, unless there is none.
            loadStoredConfiguration().onErrorResumeNext { Single.error(t) }
        }

    /** The stored SIP configuration while it is current, else the one fetched from the backend. */
    override fun fetchFeatureFlags(): Single<SipConfiguration> =
        Single.defer {
            if (!configurationStorage.isConfigurationRequired && storedConfiguration() != null) {
                loadStoredConfiguration()
            } else {
                fetchRemoteConfig()
            }
        }

    override fun fetchConfiguration(): Single<Unit> = fetchAndStore().map { }

    override fun refreshConfiguration() {
        userAccountConfigurationRepository.clear()
        fetchAndStore().subscribe({ }, {
            configurationUpdateScheduler.scheduleRefresh(RETRY_DELAY_SEC, storedConfiguration() != null)
        })
    }

    /** Stores the last fetched account configuration again. */
    override fun saveConfiguration(): Completable = Completable.fromAction {
        lastFetched.get()?.let { store(it) }
    }

    override fun getConfigVersion(): Int = userConfigurationStorage.getConfigurationVersion()

    override fun getUserAccountConfiguration(): Single<UserAccountConfiguration> =
        userAccountConfigurationRepository.getConfig().toSingle()

    override fun fetchSettings(): Single<Unit> {
        // A refresh asks the backend again rather than joining a finished fetch.
        return Single.defer {
            userAccountConfigurationRepository.clear()
            fetchAndStore().map { }
        }
    }

    override fun fetchDeviceConfig(): Single<Unit> = fetchSettings()

    override fun fetchUserSettings(): Single<Unit> = fetchSettings()

    override fun clearConfiguration() {
        userAccountConfigurationRepository.clear()
        lastFetched.set(null)
        configurationStorage.clearSipAccountData()
        changes.onNext(Unit)
    }

    /** A new SIP device on the backend; the configuration is fetched again on the next register. */
    override fun resetConfiguration() {
        userAccountConfigurationRepository.clear()
        sipConfigurationGateway.resetConfiguration().subscribe(
            { configurationStorage.setNeedsReconfiguration(true) },
            { configurationStorage.setNeedsReconfiguration(true) }
        )
    }

    override fun getSipConfiguration(): Single<SipConfiguration> = loadStoredConfiguration()

    /** The stored SIP configuration, or ConfigurationNotFoundException. */
    internal fun loadStoredConfiguration(): Single<SipConfiguration> = Single.fromCallable {
        storedConfiguration() ?: throw ConfigurationNotFoundException()
    }

    private fun storedConfiguration(): SipConfiguration? =
        configurationsDataMapper.map(configurationStorage.getSipAccountData())

    private fun fetchAndStore(): Single<SipConfiguration> =
        userAccountConfigurationRepository.getConfig().toSingle().map { configuration ->
            store(configuration)
            storedConfiguration() ?: throw ConfigurationNotFoundException()
        }

    private fun store(configuration: UserAccountConfiguration) {
        lastFetched.set(configuration)
        userConfigurationStorage.saveConfiguration(configuration)
        val sip = configuration.sip
        if (sip != null) {
            configurationStorage.setSipAccountData(sip.toString())
        }
        changes.onNext(Unit)
    }

    private companion object {
        const val RETRY_DELAY_SEC = 10L
    }
}
