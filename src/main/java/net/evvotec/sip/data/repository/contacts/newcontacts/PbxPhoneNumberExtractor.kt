/*
 * Mapping step that picks the first PBX-typed phone of a directory contact whose number passes
 * PhoneUtils.isValidPhone; missing details, no phones or no match all yield an empty string rather
 * than an error.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sipdata.utils.phone.PhoneUtils

internal object PbxPhoneNumberExtractor : Function<ActiveDirectoryContact, String> {
    override fun apply(currentUser: ActiveDirectoryContact): String =
        currentUser.details?.phones?.firstOrNull {
            it.type == ActiveDirectoryContact.Phone.Type.PBX && PhoneUtils.isValidPhone(it.number)
        }?.number.orEmpty()
}
