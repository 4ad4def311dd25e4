package net.evvotec.sip.domain.model.contact.newcontact.filters

import javax.inject.Inject
import net.evvotec.sip.domain.extensions.smsFilterType
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * Picks a contact's numbers that can take an SMS: valid phone numbers, but not a directory
 * contact's PBX extension or fax. Conference bridges have none.
 */
class SmsSuitablePhonesFilter @Inject constructor() {

    fun filter(contact: Contact): List<String> = when (contact) {
        is ActiveDirectoryContact -> contact.details?.phones.orEmpty()
            .filter(activeDirectoryPhonesPredicate(contact.smsFilterType(), contact.userInfo != null))
            .map { it.number }
        is MobileContact -> contact.phones.filter(mobilePhonesPredicate()).map { it.number }
        is PersonalContact -> contact.phones.filter(personalPhonesPredicate()).map { it.number }
        is ConferenceBridgeContact -> emptyList()
    }.distinct()

    /** The directory phones [filter] keeps, for a contact of [type], a directory user or not ([hasUserInfo]): the rule is the same for each. */
    fun activeDirectoryPhonesPredicate(type: Contact.Type, hasUserInfo: Boolean): (ActiveDirectoryContact.Phone) -> Boolean = {
        it.type != ActiveDirectoryContact.Phone.Type.PBX && it.type != ActiveDirectoryContact.Phone.Type.FAX && PhoneUtils.isValidPhoneNumber(it.number)
    }

    fun mobilePhonesPredicate(): (MobileContact.Phone) -> Boolean = { PhoneUtils.isValidPhoneNumber(it.number) }

    fun personalPhonesPredicate(): (PersonalContact.Phone) -> Boolean = { PhoneUtils.isValidPhoneNumber(it.number) }
}
