/*
 * Converts phone-book raw contacts into the server's private contacts and back.
 * toPrivateContactEntities builds one entity per raw contact from its data rows, and toRawContact
 * builds an unwritten raw contact from an entity. Both read the same phoneTypes table, which maps
 * Android phone type codes to the server's type strings in each direction. checkRawContacts only
 * logs and changes nothing.
 */
package net.evvotec.sip.data.model.contact.mapper

import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.mobile.MimeData
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.State
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/** Converts phone-book raw contacts to the server's private contacts and back. */
class PrivateContactsDataMapper {

    val logger: ILogger by lazyLogger(AppSoftwareLevel.Repository, AppFeature.User.Contacts.Mobile.Data)

    /** Logs the raw contacts about to be sent that carry no phone number. */
    fun checkRawContacts(rawContacts: List<RawContact>) {
        // Contacts are only warned about, not dropped, so a contact with no phone row still goes
        // out with an empty phones list.
        rawContacts.filter { contact -> contact.mimeDatas.none { it.mimeType == Phone.CONTENT_ITEM_TYPE } }
            .forEach { logger.warn("[rawContact without phone, id:${it.id}]") }
    }

    /**
     * Rows marked NEED_DELETE are left out, so a removed phone or e-mail does not reach the
     * server. The name and company come from the first matching row, and e-mails with a null value
     * are skipped. Example: a phone row of type Phone.TYPE_WORK is sent as "work", and a code
     * missing from phoneTypes, such as a fax type, is sent as "other".
     */
    fun toPrivateContactEntities(accountId: String, contactType: String, rawContacts: List<RawContact>): Array<PrivateContactEntity> =
        rawContacts.map { rawContact ->
            val kept = rawContact.mimeDatas.filter { it.metaState != MimeData.MetaState.NEED_DELETE }
            PrivateContactEntity(
                id = rawContact.sourceId,
                contactType = contactType,
                displayName = kept.firstOrNull { it.mimeType == StructuredName.CONTENT_ITEM_TYPE }?.value,
                company = kept.firstOrNull { it.mimeType == Organization.CONTENT_ITEM_TYPE }?.value,
                emails = kept.filter { it.mimeType == Email.CONTENT_ITEM_TYPE }.mapNotNull { it.value },
                phones = kept.filter { it.mimeType == Phone.CONTENT_ITEM_TYPE }
                    .map { PrivateContactEntity.Phone(phoneTypes[it.type] ?: OTHER, it.value) },
                hostId = accountId,
            )
        }.toTypedArray()

    /** A raw contact to be written from the private contact [contactEntity], kept as [type]. */
    fun toRawContact(contactEntity: PrivateContactEntity, type: String): RawContact {
        // The id -1 marks a raw contact not yet written to the phone book; the server's id goes
        // into sourceId.
        val rawContact = RawContact(-1L, contactEntity.id, type, State.NEED_INSERT)
        // displayName wins; otherwise the first and last names are joined with a space. Example:
        // "Ann" and null give "Ann", and two nulls give no name row.
        val name = contactEntity.displayName
            ?: listOfNotNull(contactEntity.firstName, contactEntity.lastName).joinToString(" ").ifEmpty { null }
        name?.let { rawContact.mimeDatas.add(MimeData(StructuredName.CONTENT_ITEM_TYPE, it)) }
        contactEntity.company?.let { rawContact.mimeDatas.add(MimeData(Organization.CONTENT_ITEM_TYPE, it)) }
        // Every e-mail is stored as TYPE_OTHER because the entity keeps no e-mail type.
        contactEntity.emails.orEmpty().forEach { rawContact.mimeDatas.add(MimeData(Email.CONTENT_ITEM_TYPE, it, Email.TYPE_OTHER)) }
        contactEntity.phones.orEmpty().forEach { phone ->
            val phoneType = phoneTypes.entries.firstOrNull { it.value == phone.type }?.key ?: Phone.TYPE_OTHER
            rawContact.mimeDatas.add(MimeData(Phone.CONTENT_ITEM_TYPE, phone.number, phoneType))
        }
        return rawContact
    }

    private companion object {
        const val OTHER = "other"
        /**
         * Both directions use this one table, so a pair added here maps both ways.
         */
        val phoneTypes = mapOf(
            Phone.TYPE_HOME to "home",
            Phone.TYPE_MOBILE to "mobile",
            Phone.TYPE_WORK to "work",
            Phone.TYPE_OTHER to OTHER,
        )
    }
}
