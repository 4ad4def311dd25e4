/*
 * Builds the mobile contacts sync interactor from eight dependencies, each pulled from its own
 * provider. Every call to get asks each provider once and returns a new interactor, so this
 * factory caches nothing. Any sharing comes from scoping on the providers or on the binding that
 * uses this factory. The two provider types used here, javax and Dagger's own, are both read
 * through get in the same way.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.domain.interactors.sync.IMobileContactsSyncInteractor
import net.evvotec.sip.domain.interactors.sync.MobileContactsSyncInteractor
import net.evvotec.sip.domain.repository.auth.IAccountInfoRepository
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncRepository
import net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncStatusRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.sync.mobile_contacts.MobileContactsSyncManager
import net.evvotec.sip.utils.permissions.PermissionsManager

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class MobileContactsModule_ProvideMobileContactsSyncInteractorFactory(
    @JvmField val module: MobileContactsModule,
    @JvmField val contextProvider: dagger.internal.Provider<Context>,
    @JvmField val mobileContactsSyncRepositoryProvider: Provider<IMobileContactsSyncRepository>,
    @JvmField val mobileContactsSyncStatusRepositoryProvider:
            Provider<IMobileContactsSyncStatusRepository>,
    @JvmField val accountRepositoryProvider: dagger.internal.Provider<IAccountRepository>,
    @JvmField val accountInfoRepositoryProvider: dagger.internal.Provider<IAccountInfoRepository>,
    @JvmField val permissionsManagerProvider: dagger.internal.Provider<PermissionsManager>,
    @JvmField val mobileContactsSyncManagerProvider: dagger.internal.Provider<MobileContactsSyncManager>,
    @JvmField val contactRepositoryProvider: dagger.internal.Provider<IContactRepository>
) : Factory<IMobileContactsSyncInteractor> {

    public override fun `get`(): IMobileContactsSyncInteractor {
        // Positional order must match the interactor's constructor: context, sync repository, sync
        // status repository, account repository, account info repository, permissions manager,
        // sync manager, then contact repository. The providers' get calls run in that order on
        // every call.
        return MobileContactsSyncInteractor(
            contextProvider.get(),
            mobileContactsSyncRepositoryProvider.get(),
            mobileContactsSyncStatusRepositoryProvider.get(),
            accountRepositoryProvider.get(),
            accountInfoRepositoryProvider.get(),
            permissionsManagerProvider.get(),
            mobileContactsSyncManagerProvider.get(),
            contactRepositoryProvider.get(),
        )
    }
}
