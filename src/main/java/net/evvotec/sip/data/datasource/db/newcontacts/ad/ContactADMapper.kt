/*
 * Turns address-book contacts into contacts_ad rows, and stored rows into domain contacts. The
 * phone parser is used both to compute each row's normalized numbers and to parse every phone that
 * is shown. toEntities produces rows for the DAO, the toContact functions read the DAO's Response
 * rows, and the favorites helpers mark a contact as favorite from the stored favorites list.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.ad

import net.evvotec.sip.data.datasource.db.newcontacts.ppnsfavorites.ContactFavoritesAndPNNs
import net.evvotec.sip.data.model.contact.ContactEntity
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Maps the address book's contacts to stored rows and stored rows to domain contacts. */
class ContactADMapper(private val phoneParser: IPhoneParser) {

    /**
     * Each contact becomes one row. A missing jid, first name or last name becomes "", and a
     * missing type becomes "user". A missing display name is built from the first and last names
     * joined by a space: "Ana" and null give "Ana", and two nulls give "".
     */
    fun toEntities(contacts: List<ContactEntity>): List<ContactADEntity.Response> = contacts.map { contact ->
        val entity = ContactADEntity(
            id = contact.id,
            jid = contact.jid.orEmpty(),
            displayName = contact.displayName ?: listOfNotNull(contact.firstName, contact.lastName).joinToString(" "),
            firstName = contact.firstName.orEmpty(),
            lastName = contact.lastName.orEmpty(),
            type = contact.type ?: "user",
            phoneNumber = contact.phoneNumber,
            email = contact.email,
            avatarId = contact.avatarId,
            huntGroupId = contact.huntGroupId,
            phones = listOfNotNull(contact.phoneNumber?.let { ContactADEntity.Phone(it, null, "work") }),
        )
        // normalizedNumbers is computed from the finished entity, after phones is set, and copied
        // in to replace the default "".
        ContactADEntity.Response(entity.copy(normalizedNumbers = ContactADDao.normalizedNumbersOf(entity, phoneParser)))
    }

    fun toContact(response: ContactADEntity.Response): Contact =
        toContactOrThrow(response, "No directory contact in the row")

    /**
     * A row without a contact throws ContactNotFoundException with the caller's message.
     */
    fun toContactOrThrow(response: ContactADEntity.Response, message: String): Contact =
        response.contact?.let(::toContact) ?: throw ContactNotFoundException(message)

    /**
     * Rows without a contact are skipped instead of causing a failure.
     */
    fun toContacts(responses: List<ContactADEntity.Response>): List<Contact> =
        responses.mapNotNull { response -> response.contact?.let(::toContact) }

    /** The server's contact, marked favorite when the stored favorites hold it. */
    fun toContactWithFavorites(contact: ContactEntity, favoritesAndPPNs: ContactFavoritesAndPNNs): Contact =
        (toContacts(toEntities(listOf(contact))).first() as ActiveDirectoryContact)
            .copy(isFavorite = favoritesAndPPNs.favorites.any { it.contactId == contact.id })

    /** The stored contact, marked favorite when the stored favorites hold it. */
    fun withFavorites(contact: Contact, favoritesAndPPNs: ContactFavoritesAndPNNs): Contact =
        (contact as ActiveDirectoryContact).copy(isFavorite = favoritesAndPPNs.favorites.any { it.contactId == contact.id })

    /**
     * The group is chosen by type prefix: "huntGroup" gives HUNT_GROUP, "advancedHuntGroup" gives
     * ADVANCED_HUNT_GROUP, and any other type gives BUSINESS.
     */
    private fun toContact(entity: ContactADEntity): ActiveDirectoryContact = ActiveDirectoryContact(
        id = entity.id,
        jid = entity.jid,
        displayName = entity.displayName,
        firstName = entity.firstName,
        lastName = entity.lastName,
        type = typeOf(entity.type),
        group = if (entity.type.startsWith("huntGroup")) Contact.Group.HUNT_GROUP else if (entity.type.startsWith("advancedHuntGroup")) Contact.Group.ADVANCED_HUNT_GROUP else Contact.Group.BUSINESS,
        details = ActiveDirectoryContact.Details(
            type = entity.type,
            phones = phonesOf(entity),
            email = entity.email,
            position = entity.position,
            department = entity.department,
        ),
        avatarId = entity.avatarId,
        extension = entity.phoneNumber,
        huntGroupId = entity.huntGroupId,
    )

    /**
     * Each stored line gives up to two phones: the desk number as WORK and the mobile number as
     * MOBILE. Only when the lines yield none is the main number used, as a single WORK phone; for
     * example, no lines and phoneNumber "200" give one WORK phone.
     */
    private fun phonesOf(entity: ContactADEntity): List<ActiveDirectoryContact.Phone> =
        entity.phones.flatMap { phone ->
            listOfNotNull(
                phone.telephoneNumber?.let { ActiveDirectoryContact.Phone(it, ActiveDirectoryContact.Phone.Type.WORK, phoneParser.parseNumber(it)) },
                phone.mobileNumber?.let { ActiveDirectoryContact.Phone(it, ActiveDirectoryContact.Phone.Type.MOBILE, phoneParser.parseNumber(it)) },
            )
        }.ifEmpty {
            listOfNotNull(entity.phoneNumber?.let { ActiveDirectoryContact.Phone(it, ActiveDirectoryContact.Phone.Type.WORK, phoneParser.parseNumber(it)) })
        }

    /**
     * The checks run in order: the hunt group prefixes, then the "o365" prefix, then an exact
     * "chatBot" or "bot" in any case. So "Bot" gives CHAT_BOT, while "botUser" falls through to
     * ACTIVE_DIRECTORY.
     */
    private fun typeOf(type: String): Contact.Type = when {
        type.startsWith("huntGroup") || type.startsWith("advancedHuntGroup") -> Contact.Type.HUNT_GROUP
        type.startsWith("o365") -> Contact.Type.O365
        type.equals("chatBot", ignoreCase = true) || type.equals("bot", ignoreCase = true) -> Contact.Type.CHAT_BOT
        else -> Contact.Type.ACTIVE_DIRECTORY
    }
}
