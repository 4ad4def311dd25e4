/*
 * Converts personal contacts between the domain PersonalContact, the stored ContactPersonalEntity
 * rows and the server's PrivateContactEntity. Emails are kept in storage as one newline-joined
 * string and are split back, with empty pieces dropped, for the other two forms. Phones headed for
 * storage pass through toDbPhone, which fills both normalized columns from the injected parser.
 * Reading back to the domain puts primary phones first.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.personal

import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

/** Converts personal contacts between the screens' form, the stored rows and the server's form. */
class ContactPersonalMapper(private val phoneParser: IPhoneParser) {

    /**
     * Keeps order and count, and an empty list maps to an empty list.
     */
    fun contactsDbToDomain(contacts: List<ContactPersonalEntity>): List<PersonalContact> = contacts.map(::toDomain)

    /** @throws ContactNotFoundException when the row holds no contact; [key] is what was looked up. */
    fun contactDbToDomain(response: ContactPersonalEntity.Response, key: String): PersonalContact =
        response.contact?.let(::toDomain) ?: throw ContactNotFoundException("Personal contact $key not found")

    /**
     * The first phone of each contact becomes the primary one, so phones [a, b] store a as primary
     * and b not. A missing type becomes "mobile", and emails ["a@x", "b@y"] are stored as
     * "a@x\nb@y".
     */
    fun contactsDomainToDb(contacts: List<PersonalContact>): List<ContactPersonalEntity> =
        contacts.map { contact ->
            ContactPersonalEntity(
                localId = contact.id,
                serverId = contact.serverId,
                displayName = contact.displayName,
                firstName = contact.firstName,
                lastName = contact.lastName,
                phoneticFirstName = contact.phoneticFirstName,
                phoneticLastName = contact.phoneticLastName,
                company = contact.company,
                jobTitle = contact.jobTitle,
                note = contact.note,
                location = contact.location,
                url = contact.url,
                emails = contact.emails.joinToString(EMAIL_SEPARATOR),
                phones = contact.phones.mapIndexed { index, phone ->
                    toDbPhone(contact.id, phone.type ?: DEFAULT_PHONE_TYPE, phone.number, index == 0)
                },
            )
        }

    /**
     * The local id is sent as the id, and each stored phone keeps its primary flag. Phonetic
     * names, location, url and serverId are not part of this form. An empty emails string splits
     * to one empty piece, which the filter drops, so no emails are sent.
     */
    fun contactsDbToRemote(contacts: List<ContactPersonalEntity>): List<PrivateContactEntity> =
        contacts.map { contact ->
            PrivateContactEntity(
                id = contact.localId,
                contactType = PrivateContactEntity.TYPE_PERSONAL,
                displayName = contact.displayName,
                firstName = contact.firstName,
                lastName = contact.lastName,
                company = contact.company,
                jobTitle = contact.jobTitle,
                note = contact.note,
                emails = contact.emails.split(EMAIL_SEPARATOR).filter { it.isNotEmpty() },
                phones = contact.phones.map { PrivateContactEntity.Phone(it.type, it.number, it.isPrimary) },
            )
        }

    /** Entries without an id are skipped. */
    fun contactsRemoteToDb(contacts: Array<PrivateContactEntity>): List<ContactPersonalEntity> =
        contacts.mapNotNull { entity ->
            val id = entity.id ?: return@mapNotNull null
            // The server id fills both localId and serverId. When there is no display name,
            // whichever of the first and last names are present are joined by a space, so first
            // "Ann" with no last name gives "Ann" and neither name gives "". Phones with a null or
            // empty number are dropped first, which is what lets number!! follow.
            ContactPersonalEntity(
                localId = id,
                serverId = id,
                displayName = entity.displayName
                    ?: listOfNotNull(entity.firstName, entity.lastName).joinToString(" "),
                firstName = entity.firstName.orEmpty(),
                lastName = entity.lastName.orEmpty(),
                company = entity.company.orEmpty(),
                jobTitle = entity.jobTitle.orEmpty(),
                note = entity.note.orEmpty(),
                emails = entity.emails.orEmpty().joinToString(EMAIL_SEPARATOR),
                phones = entity.phones.orEmpty().filter { !it.number.isNullOrEmpty() }.map { phone ->
                    toDbPhone(id, phone.type ?: DEFAULT_PHONE_TYPE, phone.number!!, phone.isPrimary)
                },
            )
        }

    private fun toDbPhone(contactId: String, type: String, number: String, isPrimary: Boolean): ContactPersonalEntity.Phone {
        // The parsed form, not the raw input, is what removeCountryCode receives, so both
        // normalized columns come from one parse.
        val normalizedNumber = phoneParser.parseNumber(number)
        return ContactPersonalEntity.Phone(
            contactId = contactId,
            type = type,
            number = number,
            normalizedNumber = normalizedNumber,
            normalizedNumberWithoutCountryCode = phoneParser.removeCountryCode(normalizedNumber),
            isPrimary = isPrimary,
        )
    }

    /**
     * The stable sort puts primary phones first and leaves the rest in stored order: [b, a, c]
     * with a primary becomes [a, b, c]. The national form and the primary flag are not carried
     * into the domain phone.
     */
    private fun toDomain(contact: ContactPersonalEntity) = PersonalContact(
        id = contact.localId,
        displayName = contact.displayName,
        firstName = contact.firstName,
        lastName = contact.lastName,
        phones = contact.phones
            .sortedByDescending { it.isPrimary }
            .map { PersonalContact.Phone(it.number, it.normalizedNumber, it.type) }
            .toTypedArray(),
        emails = contact.emails.split(EMAIL_SEPARATOR).filter { it.isNotEmpty() }.toTypedArray(),
        phoneticFirstName = contact.phoneticFirstName,
        phoneticLastName = contact.phoneticLastName,
        company = contact.company,
        jobTitle = contact.jobTitle,
        note = contact.note,
        location = contact.location,
        url = contact.url,
        serverId = contact.serverId,
    )

    companion object {
        // Separates emails inside the single emails column; writes and reads use this same value.
        private const val EMAIL_SEPARATOR = "\n"
        // Used whenever an incoming phone has no type, whether it comes from the domain or the
        // server.
        private const val DEFAULT_PHONE_TYPE = "mobile"
    }
}
