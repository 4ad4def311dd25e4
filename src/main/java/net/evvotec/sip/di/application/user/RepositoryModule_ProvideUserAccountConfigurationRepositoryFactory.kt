/*
 * Dagger factory binding UserAccountConfigurationRepository: each get() resolves the configuration
 * REST API and the user configuration storage, then returns a new
 * DefaultUserAccountConfigurationRepository built from them.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.rest.apis.api.rx1.ConfigurationApi
import net.evvotec.sip.data.datasource.storages.IUserConfigurationStorage
import net.evvotec.sip.data.repository.configuration.DefaultUserAccountConfigurationRepository
import net.evvotec.sip.data.repository.configuration.UserAccountConfigurationRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideUserAccountConfigurationRepositoryFactory(
    @JvmField val repositoryModule: RepositoryModule,
    @JvmField val configurationApiProvider: dagger.internal.Provider<ConfigurationApi>,
    @JvmField val userConfigurationStorageProvider: dagger.internal.Provider<IUserConfigurationStorage>,
) : Factory<UserAccountConfigurationRepository> {

    override fun get(): UserAccountConfigurationRepository {
        // The declared return type is UserAccountConfigurationRepository while the object created
        // is DefaultUserAccountConfigurationRepository, so injection sites see only the former;
        // the API is passed before the storage.
        return DefaultUserAccountConfigurationRepository(
            configurationApiProvider.get(),
            userConfigurationStorageProvider.get(),
        )
    }
}
