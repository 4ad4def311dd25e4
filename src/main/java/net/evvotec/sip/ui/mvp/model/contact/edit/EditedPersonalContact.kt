/*
 * Holds a personal contact's fields as mutable state while a form edits them. from copies a
 * PersonalContact in, and toPersonalContact builds one back out. On the way out, the display name,
 * phones and emails are trimmed, and blank phones and emails are dropped; the other fields pass
 * through untouched. A phone's kind is stored as the name of its DataFieldType.
 */
package net.evvotec.sip.ui.mvp.model.contact.edit

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

/** A personal contact while it is being edited: every field can change, phones and emails can be added and removed. */
class EditedPersonalContact(
    var displayName: String = "",
    var phoneticFirstName: String = "",
    var phoneticLastName: String = "",
    var company: String = "",
    var job: String = "",
    var note: String = "",
    var location: String = "",
    var url: String = "",
    val phones: MutableList<Phone> = mutableListOf(),
    val emails: MutableList<String> = mutableListOf()
) {
    enum class DataType {
        DISPLAY_NAME, PHONETIC_FIRST_NAME, PHONETIC_LAST_NAME, COMPANY, JOB, NOTE, LOCATION, URL, PHONE, EMAIL
    }

    /** The kind of a phone. The order is relied on: the type chooser lists them in it. */
    enum class DataFieldType(private val phoneType: Int) {
        MOBILE(CommonDataKinds.Phone.TYPE_MOBILE),
        WORK(CommonDataKinds.Phone.TYPE_WORK),
        HOME(CommonDataKinds.Phone.TYPE_HOME),
        OTHER(CommonDataKinds.Phone.TYPE_OTHER);

        /**
         * Passing a null custom label makes the system return its localized name for the type,
         * such as "Mobile".
         */
        fun getLabel(context: Context): String =
            CommonDataKinds.Phone.getTypeLabel(context.resources, phoneType, null).toString()
    }

    /**
     * A null type saves as a null type string.
     */
    class Phone(var number: String, var type: DataFieldType?)

    /** The contact to save under [id]; empty phones and emails are left out. */
    fun toPersonalContact(id: String, serverId: String?): PersonalContact = PersonalContact(
        id = id,
        displayName = displayName.trim(),
        phones = phones.filter { it.number.isNotBlank() }
            .map { PersonalContact.Phone(it.number.trim(), type = it.type?.name) }.toTypedArray(),
        emails = emails.filter { it.isNotBlank() }.map { it.trim() }.toTypedArray(),
        phoneticFirstName = phoneticFirstName,
        phoneticLastName = phoneticLastName,
        company = company,
        jobTitle = job,
        note = note,
        location = location,
        url = url,
        serverId = serverId
    )

    companion object {
        // The id and serverId are not kept here, so the caller must hold them to pass to
        // toPersonalContact. Stored types are matched by enum name: "WORK" becomes WORK. A type
        // string that matches no entry, or a null one, becomes null, so saving again drops it.
        fun from(contact: PersonalContact) = EditedPersonalContact(
            displayName = contact.displayName,
            phoneticFirstName = contact.phoneticFirstName,
            phoneticLastName = contact.phoneticLastName,
            company = contact.company,
            job = contact.jobTitle,
            note = contact.note,
            location = contact.location,
            url = contact.url,
            phones = contact.phones.map { phone ->
                Phone(phone.number, DataFieldType.entries.firstOrNull { it.name == phone.type })
            }.toMutableList(),
            emails = contact.emails.toMutableList()
        )
    }
}
