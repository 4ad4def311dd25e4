/*
 * Binds ICurrentUserRepoDelegate to CurrentUserRepoDelegate by returning the provided delegate
 * unchanged, through the same provider type the cleaner factory uses.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Provider
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate
import net.evvotec.sip.domain.repository.contacts.newcontacts.ICurrentUserRepoDelegate

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideICurrentUserDelegateFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val currentUserRepoDelegateProvider: Provider<CurrentUserRepoDelegate>
) : Factory<ICurrentUserRepoDelegate> {
    override fun get(): ICurrentUserRepoDelegate {
        val currentUserRepoDelegate = currentUserRepoDelegateProvider.get()

        // The return is a plain upcast. Whether this binding and the ICurrentUserCleaner binding
        // hand out one shared object depends on the provider, not on this class.
        return currentUserRepoDelegate
    }
}
