/*
 * Function object that returns a contact's phones as a List.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.MobileContact

internal object ContactPhonesSelector : (MobileContact) -> Collection<MobileContact.Phone> {

    override fun invoke(contact: MobileContact) = contact.phones.toList()

}
