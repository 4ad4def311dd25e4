/*
 * Provides IContactGateway by constructing a ContactGateway from six REST APIs: contacts storage,
 * favorites, contacts voice, call spam reporting, Active Directory contacts and hunt groups. Every
 * provider here is a dagger.internal.Provider, and each is read once per get() call.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Provider
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi
import net.evvotec.sip.data.datasource.rest.apis.api.CallSpamReportingApi
import net.evvotec.sip.data.datasource.rest.apis.api.ContactsVoiceApi
import net.evvotec.sip.data.datasource.rest.apis.api.FavoritesApi
import net.evvotec.sip.data.datasource.rest.apis.api.HuntGroupApi
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.impl.ContactGateway

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideIContactGatewayFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val storageApiProvider: Provider<ContactsStorageApi>,
    @JvmField val favoritesApiProvider: Provider<FavoritesApi>,
    @JvmField val contactsVoiceApiProvider: Provider<ContactsVoiceApi>,
    @JvmField val callSpamReportingApiProvider: Provider<CallSpamReportingApi>,
    @JvmField val activeDirectoryContactsApiProvider: Provider<ActiveDirectoryContactsApi>,
    @JvmField val huntGroupApiProvider: Provider<HuntGroupApi>
) : Factory<IContactGateway> {
    /**
     * Resolution order follows the constructor parameters. An exception in any provider get()
     * propagates, and no gateway is built.
     */
    override fun get(): IContactGateway {
        val storageApi = storageApiProvider.get()
        val favoritesApi = favoritesApiProvider.get()
        val contactsVoiceApi = contactsVoiceApiProvider.get()
        val callSpamReportingApi = callSpamReportingApiProvider.get()
        val activeDirectoryContactsApi = activeDirectoryContactsApiProvider.get()
        val huntGroupApi = huntGroupApiProvider.get()

        // Builds a new ContactGateway on each call, set up exactly like the one in the
        // ICallHistoryGateway factory, so both interfaces share one implementation class. Whether
        // they also share an instance depends on how these factories are wrapped, not on this
        // code.
        return ContactGateway(
            storageApi,
            favoritesApi,
            contactsVoiceApi,
            callSpamReportingApi,
            activeDirectoryContactsApi,
            huntGroupApi
        )
    }
}
