/*
 * Looks up contacts for a collection of SMS jids in the Active Directory source and returns them
 * keyed by jid.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact

@Suppress("FunctionName", "ClassName")
internal class ContactRepositoryGetContactBySmsJids1(private val repository: ContactRepository) :
    (Collection<String>) -> Single<Map<String, Contact>> {
    /**
     * toSet drops duplicate jids before the request, so each jid is requested once.
     */
    override fun invoke(jids: Collection<String>): Single<Map<String, Contact>> =
        repository.adDelegate.getContactsBySmsJids(jids.toSet())
            .map(ContactRepositoryGetContactBySmsJids11)
}
