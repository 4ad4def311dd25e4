/*
 * Selector that returns a contact's normalized number; the result is nullable, so callers must
 * handle contacts without one.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact

internal object ContactConfBridgeRepoDelegateGetContactBySmsJids3 : Function1<ConferenceBridgeContact, String?> {
    override fun invoke(it: ConferenceBridgeContact): String? {
        return it.normalizedNumber
    }
}
