/*
 * Produces FmFmSettingsRepository for IFmFmSettingsRepository from the v2 FmFmSettingsApi and an
 * FmFmSettingsMapper.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Provider
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi
import net.evvotec.sip.data.model.fmfm.mapper.FmFmSettingsMapper
import net.evvotec.sip.data.repository.settings.FmFmSettingsRepository
import net.evvotec.sip.domain.repository.settings.IFmFmSettingsRepository

/**
 * The scope metadata names UserScope. The factory itself holds no instance, so reuse within that
 * scope relies on the code that wraps it.
 */
@ScopeMetadata("net.evvotec.sip.di.application.user.UserScope")
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideIFmFmSettingsRepositoryFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val fmFmSettingsApiProvider: Provider<FmFmSettingsApi>,
    @JvmField val fmFmSettingsMapperProvider: Provider<FmFmSettingsMapper>
) : Factory<IFmFmSettingsRepository> {
    override fun get(): IFmFmSettingsRepository {
        val fmFmSettingsApi = fmFmSettingsApiProvider.get()
        val fmFmSettingsMapper = fmFmSettingsMapperProvider.get()

        // Both dependencies are fetched on each call and passed to a new repository in
        // API-then-mapper order.
        return FmFmSettingsRepository(fmFmSettingsApi, fmFmSettingsMapper)
    }
}
