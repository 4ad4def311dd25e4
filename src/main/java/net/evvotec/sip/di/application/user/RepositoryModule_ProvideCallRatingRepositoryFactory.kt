/*
 * Builds the call analytics repository, exposed under its interface, from the voice V2 API, shared
 * preferences, the analytics mapper, the analytics helper and WorkManager. Each get asks the five
 * providers once, in that order, and returns a new repository. The factory keeps no instance
 * itself.
 */
package net.evvotec.sip.di.application.user

import androidx.work.WorkManager
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.data.repository.call.CallAnalyticsRepository
import net.evvotec.sip.domain.analytics.SipAnalyticsHelper
import net.evvotec.sip.domain.model.sip.SipAnalyticsMapper
import net.evvotec.sip.domain.repository.call.ICallAnalyticsRepository

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class RepositoryModule_ProvideCallRatingRepositoryFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val apiProvider: dagger.internal.Provider<VoiceV2Api>,
    @JvmField val prefsProvider: dagger.internal.Provider<ISharedPrefs>,
    @JvmField val mapperProvider: dagger.internal.Provider<SipAnalyticsMapper>,
    @JvmField val helperProvider: Provider<SipAnalyticsHelper>,
    @JvmField val workManagerProvider: dagger.internal.Provider<WorkManager>
) : Factory<ICallAnalyticsRepository> {

    public override fun `get`(): ICallAnalyticsRepository {
        // The helper comes from a javax provider and the rest from Dagger's own provider type. All
        // five are read through get in the same way.
        return CallAnalyticsRepository(
            apiProvider.get(),
            prefsProvider.get(),
            mapperProvider.get(),
            helperProvider.get(),
            workManagerProvider.get(),
        )
    }
}
