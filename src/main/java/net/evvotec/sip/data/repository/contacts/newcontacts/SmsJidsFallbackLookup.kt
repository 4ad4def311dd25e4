/*
 * Fallback callback that SmsJidsLookup hands to lookupContacts: it reruns the repository's contact
 * lookup over its captured jids and personal contacts, using SmsJidsNestedPersonalFetch for the
 * directory side and SmsJidsNestedParamsFetch, built from the same jids and contacts, as the next
 * fallback. The result map may hold null contacts.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class SmsJidsFallbackLookup(
    private val repository: ContactRepository,
    private val jids: Set<String>,
    private val personalContacts: Map<String, PersonalContact>
) : (Set<String>) -> Single<Map<String, Contact?>> {
    // The lookup always runs over the captured jids, not the set passed in
    override fun invoke(stillMissing: Set<String>): Single<Map<String, Contact?>> =
        repository.lookupContacts(
            adLookup = SmsJidsNestedPersonalFetch(repository),
            jids = jids,
            personalContacts = personalContacts,
            fallback = SmsJidsNestedParamsFetch(repository, jids, personalContacts)
        )
}
