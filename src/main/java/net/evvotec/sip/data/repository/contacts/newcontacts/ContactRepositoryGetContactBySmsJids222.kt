/*
 * Continues an SMS jid lookup by having the repository resolve the jids not yet found, using the
 * conference bridge source as the lookup step.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact

@Suppress("FunctionName", "ClassName")
internal class ContactRepositoryGetContactBySmsJids222(
    private val repository: ContactRepository,
    private val jids: Set<String>, private val foundContacts: Map<String, Contact>
) : (Set<String>) -> Single<Map<String, Contact>> {
    /**
     * The call uses the jids and the contacts found so far that were fixed at construction, and it
     * passes null as the last argument.
     */
    override fun invoke(it: Set<String>): Single<Map<String, Contact>> =
        repository.lookUpRemainingSmsJids(
            ContactRepositoryGetContactBySmsJids2221(repository), jids, foundContacts, null
        )
}
