/*
 * Dagger factory that, on every get(), wraps the resolved mic level source factory in a new
 * MicRepository and hands it out as IMicRepository.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.device.mic.IMicLevelSourceFactory
import net.evvotec.sip.data.repository.device.MicRepository
import net.evvotec.sip.domain.repository.device.IMicRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideMicRepositoryFactory(
    @JvmField val repositoryModule: RepositoryModule,
    @JvmField val micLevelSourceFactoryProvider: dagger.internal.Provider<IMicLevelSourceFactory>,
) : Factory<IMicRepository> {

    override fun get(): IMicRepository {
        // No instance is kept, so each call yields a separate MicRepository, even if the source
        // factory provider returns a shared object.
        return MicRepository(
            micLevelSourceFactoryProvider.get(),
        )
    }
}
