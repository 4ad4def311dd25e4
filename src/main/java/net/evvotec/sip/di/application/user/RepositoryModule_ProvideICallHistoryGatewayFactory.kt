/*
 * Answers a request for ICallHistoryGateway by building a ContactGateway, the same class that
 * RepositoryModule_ProvideIContactGatewayFactory returns for IContactGateway. Six REST API
 * providers are stored at construction and are read only when get() runs.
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
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ICallHistoryGateway
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.impl.ContactGateway

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideICallHistoryGatewayFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val storageApiProvider: Provider<ContactsStorageApi>,
    @JvmField val favoritesApiProvider: Provider<FavoritesApi>,
    @JvmField val contactsVoiceApiProvider: Provider<ContactsVoiceApi>,
    @JvmField val callSpamReportingApiProvider: Provider<CallSpamReportingApi>,
    @JvmField val activeDirectoryContactsApiProvider: Provider<ActiveDirectoryContactsApi>,
    @JvmField val huntGroupApiProvider: Provider<HuntGroupApi>
) : Factory<ICallHistoryGateway> {
    /**
     * All six APIs are pulled in order before construction. A failure in any provider ends the
     * call without producing a gateway.
     */
    override fun get(): ICallHistoryGateway {
        val storageApi = storageApiProvider.get()
        val favoritesApi = favoritesApiProvider.get()
        val contactsVoiceApi = contactsVoiceApiProvider.get()
        val callSpamReportingApi = callSpamReportingApiProvider.get()
        val activeDirectoryContactsApi = activeDirectoryContactsApiProvider.get()
        val huntGroupApi = huntGroupApiProvider.get()

        // Calls the ContactGateway constructor directly, so each get() yields a separate object.
        // The contact-gateway factory builds the same type from the same six APIs.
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
