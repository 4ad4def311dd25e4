/*
 * Assembles the contacts storage gateway returned as IMobileContactsSourceGateway. get() asks the
 * source API, storage API and private-contacts mapper providers for their values and passes them,
 * in that order, into a new ContactsStorage. Nothing is cached, so each call yields a separate
 * ContactsStorage.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsSourceApi
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsSourceGateway
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl.ContactsStorage
import net.evvotec.sip.data.model.contact.mapper.PrivateContactsDataMapper

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideIMobileContactsSourceGatewayFactory(
  val module: RepositoryModule,
  val contactsSourceApiProvider: dagger.internal.Provider<ContactsSourceApi>,
  val contactsStorageApiProvider: dagger.internal.Provider<ContactsStorageApi>,
  val mapperProvider: Provider<PrivateContactsDataMapper>,
) : Factory<IMobileContactsSourceGateway> {
  /**
   * The two API providers are the dagger.internal kind, while the mapper comes through
   * javax.inject.Provider. Either way, each is called once per invocation, left to right.
   */
  override fun `get`(): IMobileContactsSourceGateway =
      ContactsStorage(contactsSourceApiProvider.get(),
      contactsStorageApiProvider.get(), mapperProvider.get())
}
