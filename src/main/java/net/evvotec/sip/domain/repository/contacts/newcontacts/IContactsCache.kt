/*
 * Declares synchronous contact lookups by id, by number (parameter accountId) or by a collection
 * of ids, plus a refresh returned as a Completable.
 */
package net.evvotec.sip.domain.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.contact.newcontact.Contact

interface IContactsCache {
    fun getContactById(contactId: String?): Contact?
    fun getContactByNumber(accountId: String): Contact?
    fun getContactsByIds(contactIds: Collection<String>): List<Contact>
    fun refreshCache(): Completable
}
