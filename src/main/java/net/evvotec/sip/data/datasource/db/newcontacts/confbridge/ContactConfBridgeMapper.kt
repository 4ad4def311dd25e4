package net.evvotec.sip.data.datasource.db.newcontacts.confbridge

import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri

/** Converts conference bridges between the screens' form, the stored rows and the server's form. */
class ContactConfBridgeMapper(private val phoneParser: IPhoneParser) {

    /**
     * Query rows that hold no bridge are dropped silently, so the result can be shorter than the
     * input; the single-row variant throws instead.
     */
    fun contactsDbToDomain(responses: List<ContactConfBridgeEntity.Response>): List<ConferenceBridgeContact> =
        responses.mapNotNull { response -> response.contact?.let(::toDomain) }

    /** @throws ContactNotFoundException when the row holds no bridge; [key] is what was looked up. */
    fun contactDbToDomain(response: ContactConfBridgeEntity.Response, key: String): ConferenceBridgeContact =
        response.contact?.let(::toDomain) ?: throw ContactNotFoundException("Conference bridge $key not found")

    fun contactsDomainToDb(contacts: List<ConferenceBridgeContact>): List<ContactConfBridgeEntity> =
        contacts.map { contact ->
            val normalizedNumber = phoneParser.parseNumber(contact.numbersToSave)
            ContactConfBridgeEntity(
                id = contact.id,
                displayName = contact.displayName,
                number = contact.numbersToSave,
                normalizedNumber = normalizedNumber,
                normalizedNumberWithoutCountryCode = phoneParser.removeCountryCode(normalizedNumber),
                code = contact.login,
                hostId = contact.pin.ifEmpty { null },
                description = contact.description.orEmpty(),
            )
        }

    /** Entries with no id or no number are skipped. */
    fun contactsServerToDb(contacts: Array<PrivateContactEntity>): List<ContactConfBridgeEntity> =
        contacts.mapNotNull { entity ->
            val id = entity.id ?: return@mapNotNull null
            // A phone flagged primary wins; otherwise the first phone is used. For phones [A,
            // B(primary)] the number is B, for [A, B] with none primary it is A, and with null or
            // empty phones the entry is skipped.
            val number = entity.phones?.firstOrNull { it.isPrimary }?.number
                ?: entity.phones?.firstOrNull()?.number
                ?: return@mapNotNull null
            // Country code removal works on the parsed number, not the raw one, so both stored
            // forms come from the same parse.
            val normalizedNumber = phoneParser.parseNumber(number)
            ContactConfBridgeEntity(
                id = id,
                displayName = entity.displayName.orEmpty(),
                number = number,
                normalizedNumber = normalizedNumber,
                normalizedNumberWithoutCountryCode = phoneParser.removeCountryCode(normalizedNumber),
                code = entity.conferenceCode.orEmpty(),
                hostId = entity.hostId,
                description = entity.description.orEmpty(),
                domain = entity.domain,
            )
        }

    /**
     * Each bridge goes out with exactly one phone entry of type PHONE_TYPE holding its stored
     * number.
     */
    fun contactsDbToServer(responses: List<ContactConfBridgeEntity.Response>): List<PrivateContactEntity> =
        responses.mapNotNull { it.contact }.map { contact ->
            PrivateContactEntity(
                id = contact.id,
                contactType = PrivateContactEntity.TYPE_CONF_BRIDGE,
                displayName = contact.displayName,
                phones = listOf(PrivateContactEntity.Phone(PHONE_TYPE, contact.number, true)),
                conferenceCode = contact.code,
                hostId = contact.hostId,
                description = contact.description,
                domain = contact.domain,
            )
        }

    /**
     * serverNumber and normalizedNumber both take the stored normalized number, and the uri is
     * built from the row id.
     */
    private fun toDomain(contact: ContactConfBridgeEntity) = ConferenceBridgeContact(
        displayName = contact.displayName,
        uri = ContactUri.createUri(contact.id),
        id = contact.id,
        primaryNumber = contact.number,
        serverNumber = contact.normalizedNumber,
        normalizedNumber = contact.normalizedNumber,
        normalizedNumberWithoutCountryCode = contact.normalizedNumberWithoutCountryCode,
        login = contact.code,
        description = contact.description,
        pin = contact.hostId.orEmpty(),
    )

    companion object {
        // The phone type string put on every bridge sent to the server.
        private const val PHONE_TYPE = "conferenceBridge"
    }
}
