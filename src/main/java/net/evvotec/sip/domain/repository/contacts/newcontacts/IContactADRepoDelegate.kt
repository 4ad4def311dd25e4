/*
 * Contract for the company directory contacts: observing them all, looking them up by jid, phone
 * number, SMS jid or identity, and syncing the whole directory.
 */
package net.evvotec.sip.domain.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

/** The company directory part of the contact store. */
interface IContactADRepoDelegate {
    fun observeAll(): Flowable<List<Contact>>
    fun getContactByJid(jid: String): Single<Contact>
    fun getContactByJids(jids: Collection<String>): Single<List<Contact>>
    fun getContactByPhone(params: PhoneSearchParams): Single<Contact>
    fun getContactsBySmsJids(smsJids: Set<String>): Single<Map<String, Contact>>
    /**
     * Returns no contact; the answer is only completion or an error.
     */
    fun checkPhoneExist(identity: String, phoneNumber: String): Completable
    fun getContactByNormalizedNumbers(numbers: Collection<String>): Single<List<Contact>>
    fun requestContact(identity: String): Single<Contact>
    fun requestContacts(identities: Set<String>): Single<Map<String, Contact>>
    /**
     * A LinkedHashSet gives the identities a fixed iteration order with no duplicates.
     */
    fun getContactByIdentities(identities: LinkedHashSet<String>): Single<List<Contact>>
    fun syncAllContactsIfNotExist(): Completable
    fun syncAllContacts(deletePPNsAndRemovedFavorites: Boolean): Completable
    /**
     * Looks up the AdvancedGroupStatus of one group by its numeric id.
     */
    fun getAdvancedGroupStatus(groupId: Int): Single<AdvancedGroupStatus>
}
