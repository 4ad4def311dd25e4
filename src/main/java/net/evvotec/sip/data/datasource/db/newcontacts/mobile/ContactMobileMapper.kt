/*
 * Builds MobileContacts from a phone book read, parsing each phone once and deriving its number
 * without a country code from that parsed form.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import android.net.Uri
import net.evvotec.sip.data.datasource.storages.contact.IAndroidPhoneBookStorage
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact

/** Turns phone book reads into MobileContacts, with their numbers in the forms lookups compare. */
class ContactMobileMapper(private val phoneParser: IPhoneParser) {

    /**
     * The provider's normalized number is parsed when present, otherwise the number as stored.
     */
    fun toMobileContact(data: IAndroidPhoneBookStorage.ContactData): List<MobileContact> =
        data.contacts.map { contact ->
            MobileContact(
                id = contact.id.toString(),
                displayName = contact.displayName,
                phones = contact.phones.map { phone ->
                    val normalized = phoneParser.parseNumber(phone.normalizedNumber ?: phone.number)
                    MobileContact.Phone(
                        number = phone.number,
                        normalizedNumber = normalized,
                        numberWithoutCountryCode = phoneParser.removeCountryCode(normalized),
                        type = phone.type,
                        label = phone.label
                    )
                },
                photoUri = contact.photoUri?.let(Uri::parse),
                isFavorite = contact.isStarred
            )
        }

    /**
     * Gives the same result as toMobileContact.
     */
    fun map(data: IAndroidPhoneBookStorage.ContactData): List<MobileContact> = toMobileContact(data)
}
