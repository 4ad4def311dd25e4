/*
 * Exposes CurrentUserRepoDelegate under the ICurrentUserCleaner interface, so callers that ask for
 * the cleaner receive the delegate object itself.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Provider
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate
import net.evvotec.sip.domain.repository.contacts.newcontacts.ICurrentUserCleaner

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideICurrentUserCleanerFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val currentUserRepoDelegateProvider: Provider<CurrentUserRepoDelegate>
) : Factory<ICurrentUserCleaner> {
    override fun get(): ICurrentUserCleaner {
        val currentUserRepoDelegate = currentUserRepoDelegateProvider.get()

        // No wrapper is created. The returned object is exactly what the delegate provider yields,
        // so its identity across calls follows that provider.
        return currentUserRepoDelegate
    }
}
