/*
 * Supplies IConfigurationRepository either from a repository already held by RepositoryModule or
 * by building a ConfigurationRepository from nine dependencies. Those are the configuration and
 * user-configuration storages, the refresh-token repository, the SIP configuration gateway, the
 * mapper, app config, the update scheduler, the SMS-enabled provider and the user account
 * configuration repository. Among these factories it is the one whose get() reads the module, so
 * what the module holds decides whether a new object is made.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import net.evvotec.sip.data.datasource.rest.gateways.voice.ISipConfigurationGateway
import net.evvotec.sip.data.datasource.storages.IConfigurationStorage
import net.evvotec.sip.data.datasource.storages.IUserConfigurationStorage
import net.evvotec.sip.data.model.configuration.mapper.ConfigurationsDataMapper
import net.evvotec.sip.data.repository.auth.IRefreshTokenRepository
import net.evvotec.sip.data.repository.configuration.ConfigurationRepository
import net.evvotec.sip.data.repository.configuration.IConfigurationUpdateScheduler
import net.evvotec.sip.data.repository.configuration.IsSmsEnabledProvider
import net.evvotec.sip.data.repository.configuration.UserAccountConfigurationRepository
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideIConfigurationRepositoryFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val configurationStorageProvider: dagger.internal.Provider<IConfigurationStorage>,
    @JvmField val refreshTokenRepositoryProvider: dagger.internal.Provider<IRefreshTokenRepository>,
    @JvmField val sipConfigurationGatewayProvider: dagger.internal.Provider<ISipConfigurationGateway>,
    @JvmField val configurationsDataMapperProvider: Provider<ConfigurationsDataMapper>,
    @JvmField val appConfigRepositoryProvider: dagger.internal.Provider<IAppConfigRepository>,
    @JvmField val configurationUpdateSchedulerProvider: Provider<IConfigurationUpdateScheduler>,
    @JvmField val userConfigurationStorageProvider: dagger.internal.Provider<IUserConfigurationStorage>,
    @JvmField val isSmsEnabledProvider: Provider<IsSmsEnabledProvider>,
    @JvmField val userAccountConfigurationRepositoryProvider: Provider<UserAccountConfigurationRepository>
) : Factory<IConfigurationRepository> {
    /**
     * All nine providers are resolved before the module is checked. When
     * module.configurationRepository is non-null, the dependencies are still created and then
     * dropped, and any provider that throws fails the call even though the preset would have been
     * returned. Example: with a preset, there are nine get() calls and the preset is returned;
     * with null, there are nine get() calls and a new ConfigurationRepository is built.
     */
    override fun get(): IConfigurationRepository {
        val configurationStorage = configurationStorageProvider.get()
        val refreshTokenRepository = refreshTokenRepositoryProvider.get()
        val sipConfigurationGateway = sipConfigurationGatewayProvider.get()
        val configurationsDataMapper = configurationsDataMapperProvider.get()
        val appConfigRepository = appConfigRepositoryProvider.get()
        val configurationUpdateScheduler = configurationUpdateSchedulerProvider.get()
        val userConfigurationStorage = userConfigurationStorageProvider.get()
        // The local val shares the field's name, so this. selects the provider field. Later uses
        // of isSmsEnabledProvider in get() mean the resolved value, not the provider.
        val isSmsEnabledProvider = this.isSmsEnabledProvider.get()
        val userAccountConfigurationRepository = userAccountConfigurationRepositoryProvider.get()

        // A repository preset on the module takes precedence over a new one
        return module.configurationRepository
            ?: ConfigurationRepository(
                configurationStorage,
                refreshTokenRepository,
                sipConfigurationGateway,
                configurationsDataMapper,
                appConfigRepository,
                configurationUpdateScheduler,
                userConfigurationStorage,
                isSmsEnabledProvider,
                userAccountConfigurationRepository
            )
    }
}
