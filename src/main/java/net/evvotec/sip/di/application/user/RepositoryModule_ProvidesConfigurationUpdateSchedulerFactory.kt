/*
 * Dagger factory that builds the configuration update scheduler from the AndroidX WorkManager and
 * the app config repository. It resolves both providers on each get() and returns a new
 * ConfigurationUpdateScheduler typed as IConfigurationUpdateScheduler.
 */
package net.evvotec.sip.di.application.user

import androidx.work.WorkManager
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.repository.configuration.ConfigurationUpdateScheduler
import net.evvotec.sip.data.repository.configuration.IConfigurationUpdateScheduler
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvidesConfigurationUpdateSchedulerFactory(
    @JvmField val repositoryModule: RepositoryModule,
    @JvmField val workManagerProvider: dagger.internal.Provider<WorkManager>,
    @JvmField val appConfigRepositoryProvider: dagger.internal.Provider<IAppConfigRepository>,
) : Factory<IConfigurationUpdateScheduler> {

    override fun get(): IConfigurationUpdateScheduler {
        // WorkManager goes first and the app config repository second, matching the constructor
        // parameters; each call produces its own scheduler object.
        return ConfigurationUpdateScheduler(
            workManagerProvider.get(),
            appConfigRepositoryProvider.get(),
        )
    }
}
