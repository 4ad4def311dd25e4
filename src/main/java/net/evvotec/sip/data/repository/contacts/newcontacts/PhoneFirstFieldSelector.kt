/*
 * Function object that returns a phone's primaryMatchKey, which may be null.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.MobileContact

internal object PhoneFirstFieldSelector : (MobileContact.Phone) -> String? {

    override fun invoke(phone: MobileContact.Phone) = phone.primaryMatchKey

}
