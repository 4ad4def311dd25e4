/*
 * Merge step of a staged jid lookup: each stage's results are added into a shared map, their keys
 * are removed from the shared set of unresolved jids, and the next stage is fetched only while
 * some jids remain unresolved.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.contact.newcontact.Contact

internal class JidLookupMerger(
    private val contactsByJid: MutableMap<String, Contact>,
    private val remainingJids: MutableSet<String>,
    private val fallbackFetch: ((Set<String>) -> Single<Map<String, Contact>>)?
) : Function<Map<String, Contact>, SingleSource<out Map<String, Contact>>> {
    override fun apply(jidToPersonalContact: Map<String, Contact>): SingleSource<out Map<String, Contact>> {
        // Both collections are mutated in place, so the caller's map and set reflect every merge.
        contactsByJid += jidToPersonalContact
        remainingJids -= jidToPersonalContact.keys
        return if (remainingJids.isEmpty()) {
            Single.just(contactsByJid)
        } else {
            // Without a fallback, unresolved jids stay absent from the emitted map.
            fallbackFetch?.invoke(remainingJids) ?: Single.just(contactsByJid)
        }
    }
}
