/*
 * Dagger factory producing INativeCallsRepository: each get() pulls the Android Context and the
 * global storage from their providers and passes both to a new NativeCallsRepository.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.repository.call.NativeCallsRepository
import net.evvotec.sip.domain.repository.call.INativeCallsRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideNativeCallsRepositoryFactory(
    @JvmField val repositoryModule: RepositoryModule,
    @JvmField val contextProvider: dagger.internal.Provider<Context>,
    @JvmField val globalStorageProvider: dagger.internal.Provider<IGlobalStorage>,
) : Factory<INativeCallsRepository> {

    override fun get(): INativeCallsRepository {
        // Context comes first and storage second, matching the constructor; a fresh repository is
        // created per call, so any state it holds is not shared with earlier results.
        return NativeCallsRepository(
            contextProvider.get(),
            globalStorageProvider.get(),
        )
    }
}
