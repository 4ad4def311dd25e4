/*
 * Forwards contact, call-history, hunt-group, current-user and spam-report requests to their REST
 * APIs and hands back the Rx3 streams they return, with most of them subscribed on the IO
 * scheduler. getContacts is the only method that combines data: it runs the directory and external
 * contact requests and joins their results into one list. The storage and favorites APIs are not
 * kept as fields; each is wrapped once at construction.
 */
package net.evvotec.sip.data.datasource.rest.gateways.newcontacts.impl

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi
import net.evvotec.sip.data.datasource.rest.apis.api.CallSpamReportingApi
import net.evvotec.sip.data.datasource.rest.apis.api.ContactsVoiceApi
import net.evvotec.sip.data.datasource.rest.apis.api.FavoritesApi
import net.evvotec.sip.data.datasource.rest.apis.api.HuntGroupApi
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ChunkWrapper
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.FavoritesPPNsWrapper
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ICallHistoryGateway
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway
import net.evvotec.sip.data.model.calls.SpamReport
import net.evvotec.sip.data.model.contact.ContactEntity
import net.evvotec.sip.data.model.contact.ContactResultsEntity
import net.evvotec.sip.data.model.contact.CurrentContactAccount
import net.evvotec.sip.data.model.huntgroup.HuntGroupStatusRequest
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.utils.rx.Rx3Schedulers

@UserScope
class ContactGateway(
    contactsStorageApi: ContactsStorageApi,
    favoritesApi: FavoritesApi,
    private val contactsVoiceApi: ContactsVoiceApi,
    private val spamReportingApi: CallSpamReportingApi,
    private val activeDirectoryContactsApi: ActiveDirectoryContactsApi,
    private val huntGroupApi: HuntGroupApi,
) : IContactGateway, ICallHistoryGateway {
    /**
     * Built once per instance from the constructor's storage API, so every caller of chunkWrapper
     * shares the same wrapper.
     */
    override val chunkWrapper = ChunkWrapper(contactsStorageApi)
    /**
     * Not part of either interface; it is reached only through this concrete class.
     */
    val favoritesPPNsWrapper = FavoritesPPNsWrapper(favoritesApi)

    /**
     * The second argument to the call-history report is always passed as null, so only the page
     * and the search query vary.
     */
    override fun getCallHistory(
        page: Int,
        searchQuery: String?,
    ) = contactsVoiceApi.getCallHistoryReport(
        page,
        null,
        searchQuery,
    ).subscribeOn(Rx3Schedulers.ioScheduler())

    override fun getContactDetails(identity: String) =
        activeDirectoryContactsApi.getContactDetails(identity).subscribeOn(Rx3Schedulers.ioScheduler())

    override fun getHgStatuses(from: String, to: String, callIdentities: List<String>) =
        huntGroupApi.getHGStatus(HuntGroupStatusRequest(callIdentities), from, to)

    override fun getContacts(refresh: Boolean): Single<List<ContactEntity>> {
        // A refresh sends the "no-cache" value; otherwise the API's NO_HEADER constant is passed
        // on unchanged.
        val eTag = if (refresh) "no-cache" else ActiveDirectoryContactsApi.NO_HEADER

        // Neither request runs yet; both start when zip subscribes.
        val contacts = activeDirectoryContactsApi.getContacts(eTag)
        // A failed external contacts request does not fail the whole result
        val externalContacts = activeDirectoryContactsApi.getExternalContacts(
            eTag ?: "",
        ).onErrorReturn { ContactResultsEntity(emptyArray()) }

        // Zip waits for both requests, puts directory results ahead of external ones and turns the
        // array into a list, so 3 directory and 2 external contacts give 5 entries in that order.
        // An error from the directory request fails the whole Single.
        return Single.zip(
            contacts,
            externalContacts
        ) { publicContactResultEntities: ContactResultsEntity,
            externalContactResultEntities: ContactResultsEntity ->
            ContactResultsEntity(
                publicContactResultEntities.results +
                    externalContactResultEntities.results
            )
        }.map { it.results.toList() }.subscribeOn(Rx3Schedulers.ioScheduler())
    }

    override fun getAdvancedGroupStatus(huntGroupId: Int) =
        huntGroupApi.getAdvancedGroupStatus(huntGroupId).subscribeOn(Rx3Schedulers.ioScheduler())

    /**
     * Only the userId of the returned account is emitted.
     */
    override fun getCurrentUserId() =
        activeDirectoryContactsApi.getCurrentUserId().map(CurrentContactAccount::userId).subscribeOn(Rx3Schedulers.ioScheduler())

    override fun reportSpamCall(spamReport: SpamReport) =
        spamReportingApi.reportSpamCall(spamReport).subscribeOn(Rx3Schedulers.ioScheduler())
}
