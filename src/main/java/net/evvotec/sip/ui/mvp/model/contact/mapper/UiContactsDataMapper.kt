package net.evvotec.sip.ui.mvp.model.contact.mapper

import android.provider.ContactsContract
import javax.inject.Inject
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * Maps a stored contact to the contact lists show. With a search query the phones that match it
 * are marked, the first one being primary.
 */
class UiContactsDataMapper @Inject constructor() {

    fun toUiContact(contact: Contact, searchQuery: String? = null): UiContact {
        val phones = contact.phoneNumbers.mapIndexed { index, number ->
            UiPhone(
                number,
                null,
                index == 0,
                ContactsContract.CommonDataKinds.Phone.TYPE_OTHER,
                !searchQuery.isNullOrEmpty() && PhoneUtils.isSameNumber(searchQuery, number)
            )
        }
        return UiContact(
            id = contact.id,
            uri = contact.uri,
            displayName = contact.displayName,
            jid = contact.jid,
            presenceKey = contact.jid,
            avatarUrl = null,
            initials = initials(contact),
            phones = phones.toMutableList()
        ).apply { if (contact.type == Contact.Type.CONF_BRIDGE) type = UiContact.Type.CONFERENCE_BRIDGE }
    }

    /** The typed query as a phone to write to, or null when it is not a valid phone number. */
    fun contactFromQuery(query: String): UiPhone? =
        if (PhoneUtils.isValidPhoneNumber(query)) {
            UiPhone(query, null, true, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, true)
        } else {
            null
        }

    /** A recipient picked for a new SMS channel, as the contact lists mark it; a typed number has no uri. */
    fun fromProvisionalContact(contact: ProvisionalSmsChannelContact): UiContact =
        UiContact(
            id = contact.uri?.toString() ?: contact.phoneNumber,
            uri = contact.uri,
            displayName = contact.displayName ?: contact.name,
            jid = null,
            presenceKey = null,
            avatarUrl = null,
            initials = null,
            phones = mutableListOf(UiPhone(contact.phoneNumber, null, true, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER))
        )

    private fun initials(contact: Contact): String {
        val first = contact.firstName.firstOrNull()
        val last = contact.lastName.firstOrNull()
        if (first != null || last != null) return listOfNotNull(first, last).joinToString("").uppercase()
        return contact.displayName.split(' ').filter { it.isNotBlank() }.take(2)
            .joinToString("") { it.first().uppercase() }
    }
}
