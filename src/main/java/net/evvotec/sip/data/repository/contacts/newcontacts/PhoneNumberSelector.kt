/*
 * Stateless selector returning a phone's number as stored, unlike PhoneDetailSelector, which
 * returns normalizedNumber.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal object PhoneNumberSelector : (PersonalContact.Phone) -> String {
    override fun invoke(phone: PersonalContact.Phone): String {
        return phone.number
    }
}
