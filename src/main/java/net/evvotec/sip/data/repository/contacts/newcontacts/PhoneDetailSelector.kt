/*
 * Stateless selector returning a phone's normalizedNumber, in contrast to PhoneNumberSelector,
 * which returns the raw number.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal object PhoneDetailSelector : (PersonalContact.Phone) -> String {
    override fun invoke(phone: PersonalContact.Phone): String {
        return phone.normalizedNumber
    }
}
