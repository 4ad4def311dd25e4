/*
 * Builds the app administration repository from the administration API and the remote config
 * source. get pulls the API first and the remote config second, in constructor order, and returns
 * a new repository each time. No module instance is held, as this binding needs none.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig
import net.evvotec.sip.data.datasource.rest.apis.api.rx1.AppAdministrationApi
import net.evvotec.sip.data.repository.administration.AppAdministrationRepository
import net.evvotec.sip.domain.repository.administration.IAppAdministrationRepository

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class RepositoryModule_ProvideAppAdministrationRepositoryFactory(
    @JvmField val apiProvider: dagger.internal.Provider<AppAdministrationApi>,
    @JvmField val remoteConfigProvider: dagger.internal.Provider<IRemoteConfig>
) : Factory<IAppAdministrationRepository> {

    public override fun `get`(): IAppAdministrationRepository {
        return AppAdministrationRepository(apiProvider.get(), remoteConfigProvider.get())
    }
}
