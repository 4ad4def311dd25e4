/*
 * Selector that returns a contact's normalized number without country code; it is nullable, so
 * contacts lacking that form yield null.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact

internal object ContactConfBridgeRepoDelegateGetContactBySmsJids4 : Function1<ConferenceBridgeContact, String?> {
    override fun invoke(it: ConferenceBridgeContact): String? {
        return it.normalizedNumberWithoutCountryCode
    }
}
