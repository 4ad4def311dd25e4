/*
 * Builds the about repository from the control panel settings API and the about storage. Each get
 * call takes one of each from its provider and returns a new repository. No module instance is
 * passed in, so this binding can be built without one.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.rest.apis.api.ControlPanelSettingsApi
import net.evvotec.sip.data.datasource.storages.IAboutStorage
import net.evvotec.sip.data.repository.about.AboutRepository
import net.evvotec.sip.domain.repository.about.IAboutRepository

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class RepositoryModule_ProvideAboutRepositoryFactory(
    @JvmField val apiProvider: dagger.internal.Provider<ControlPanelSettingsApi>,
    @JvmField val storageProvider: dagger.internal.Provider<IAboutStorage>
) : Factory<IAboutRepository> {

    public override fun `get`(): IAboutRepository {
        return AboutRepository(apiProvider.get(), storageProvider.get())
    }
}
