/*
 * Wraps a single contact in a one-element list, so a single result can be handled as a collection.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact

internal object ContactConfBridgeRepoDelegateGetContactBySmsJids2 : Function1<ConferenceBridgeContact, Collection<ConferenceBridgeContact>> {
    override fun invoke(it: ConferenceBridgeContact): Collection<ConferenceBridgeContact> {
        return listOf(it)
    }
}
