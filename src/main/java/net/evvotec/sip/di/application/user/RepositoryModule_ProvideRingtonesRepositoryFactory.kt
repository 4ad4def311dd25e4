/*
 * Dagger factory for the ringtones repository: get() resolves the ringtones storage and the
 * ringtones mapper and combines them into a new RingtonesRepository returned as
 * IRingtonesRepository.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.storages.RingtonesStorage
import net.evvotec.sip.data.repository.ringtones.RingtonesRepository
import net.evvotec.sip.domain.repository.ringtones.IRingtonesRepository
import net.evvotec.sip.ui.mvp.model.ringtones.RingtonesMapper

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideRingtonesRepositoryFactory(
    @JvmField val ringtonesStorageProvider: dagger.internal.Provider<RingtonesStorage>,
    @JvmField val ringtonesMapperProvider: dagger.internal.Provider<RingtonesMapper>,
) : Factory<IRingtonesRepository> {

    override fun get(): IRingtonesRepository {
        // Storage is passed before the mapper, as the constructor expects; each call builds a
        // separate repository rather than returning a stored one.
        return RingtonesRepository(
            ringtonesStorageProvider.get(),
            ringtonesMapperProvider.get(),
        )
    }
}
