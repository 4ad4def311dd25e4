/*
 * Looks up contacts for SMS jids among conference bridges and returns them as a map keyed by jid.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact

@Suppress("FunctionName", "ClassName")
internal class ContactRepositoryGetContactBySmsJids2221(private val repository: ContactRepository) :
    (Collection<String>) -> Single<Map<String, Contact>> {
    /**
     * This lookup is the step given to lookUpRemainingSmsJids by
     * ContactRepositoryGetContactBySmsJids222.
     */
    override fun invoke(jids: Collection<String>): Single<Map<String, Contact>> =
        repository.confBridgeDelegate.getContactBySmsJids(jids)
            .map(ContactRepositoryGetContactBySmsJids22211)
}
