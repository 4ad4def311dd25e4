/*
 * Builds the contacts repository that sits behind IContactRepository. get() resolves ten
 * providers: the ContactAppDatabase, the six repo delegates (mobile, personal, AD, conf-bridge,
 * current-user and favorites-and-PPNs), the global storage, the CurrentUserJidProvider and the
 * UserProfileDataProvider. It hands them to a new ContactRepository. Whether the delegates are
 * shared with other consumers is decided by their own providers, not here.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactADRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactConfBridgeRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactMobileRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactPersonalRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactRepository
import net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserJidProvider
import net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.FavoritesAndPPNsRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.UserProfileDataProvider
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideINewContactsRepositoryFactory(
  val module: RepositoryModule,
  val databaseProvider: Provider<ContactAppDatabase>,
  val mobileContactDelegateProvider: Provider<ContactMobileRepoDelegate>,
  val personalContactDelegateProvider: Provider<ContactPersonalRepoDelegate>,
  val adContactDelegateProvider: Provider<ContactADRepoDelegate>,
  val confBridgeContactDelegateProvider: Provider<ContactConfBridgeRepoDelegate>,
  val currentUserDelegateProvider: Provider<CurrentUserRepoDelegate>,
  val favoritesAndPPNsDelegateProvider: Provider<FavoritesAndPPNsRepoDelegate>,
  val globalStorageProvider: dagger.internal.Provider<IGlobalStorage>,
  val currentUserJidProviderProvider: Provider<CurrentUserJidProvider>,
  val userProfileDataProviderProvider: Provider<UserProfileDataProvider>,
) : Factory<IContactRepository> {
  /**
   * Returns a new ContactRepository on every call, since nothing is memoized in this factory.
   */
  override fun `get`(): IContactRepository {
    // Arguments are resolved strictly left to right, so the database is obtained before any
    // delegate. A failure in any provider stops construction before the later providers are
    // touched.
    return ContactRepository(databaseProvider.get(),
        mobileContactDelegateProvider.get(), personalContactDelegateProvider.get(),
        adContactDelegateProvider.get(), confBridgeContactDelegateProvider.get(),
        currentUserDelegateProvider.get(), favoritesAndPPNsDelegateProvider.get(),
        globalStorageProvider.get(), currentUserJidProviderProvider.get(),
        userProfileDataProviderProvider.get())
  }
}
