/*
 * Builds the shared fixtures for the contact-store tests from one signed-in BackendSession. These
 * are the session's address-book API, a parser, a contact gateway over that API and the contacts
 * storage API, and a contact database on the session's context. Each test creates its own instance
 * and closes the database afterwards.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.db.newcontacts.ContactAppDatabase
import net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi
import net.evvotec.sip.data.datasource.rest.apis.contacts_storage.ContactsStorageApi
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ChunkWrapper
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.IContactGateway
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.domain.model.contact.PhoneParser
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository

/** What the contact-store tests build on: numbers parsed for country code 1, the signed-in session's address book and private contacts as the gateway, and the store's database. */
class ContactStoreParts(session: BackendSession) {
    val addressBook: ActiveDirectoryContactsApi = session.api(ActiveDirectoryContactsApi::class.java)
    val parser = PhoneParser(object : ICountryCodeRepository {
        override fun getDefaultCountryCode() = "1"
        override fun setCountryCode(code: String) = Unit
        override fun getCountryCode() = "1"
        override fun observeCountryCode(): Observable<String> = Observable.just("1")
    })
    val gateway = object : IContactGateway {
        override val chunkWrapper = ChunkWrapper(session.api(ContactsStorageApi::class.java))
        // A refresh sends the no-cache header, otherwise NO_HEADER is sent, and the page's results
        // are flattened to a list.
        override fun getContacts(refresh: Boolean) =
            addressBook.getContacts(if (refresh) "no-cache" else ActiveDirectoryContactsApi.NO_HEADER).map { it.results.toList() }
        override fun getCurrentUserId() = addressBook.getCurrentUserId().map { it.userId }
        override fun getContactDetails(identity: String) = addressBook.getContactDetails(identity)
        // Never emits, so any caller asking for a group status waits without an answer.
        override fun getAdvancedGroupStatus(huntGroupId: Int) = Single.never<AdvancedGroupStatus>()
    }
    val database = ContactAppDatabase.create(session.context)
}
