/*
 * Builds the app rating repository around the rating preferences store alone. Every get call wraps
 * whatever preferences object the provider returns in a new repository, with no caching in this
 * factory.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.storages.preferences.IAppRatingPrefs
import net.evvotec.sip.data.repository.apprating.AppRatingRepository
import net.evvotec.sip.domain.repository.apprating.IAppRatingRepository

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class RepositoryModule_ProvideAppRatingRepositoryFactory(
    @JvmField val prefsProvider: dagger.internal.Provider<IAppRatingPrefs>
) : Factory<IAppRatingRepository> {

    public override fun `get`(): IAppRatingRepository {
        return AppRatingRepository(prefsProvider.get())
    }
}
