/*
 * Finds the first phone in a contact whose raw number equals the given one and returns it paired
 * with the contact's id. Unlike getPPNsChangeData, it ignores the normalized form. When nothing
 * matches, it fails with an IllegalArgumentException naming the number and contactId.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact

internal class PhoneNumberLookup(
    private val phoneNumber: String,
    private val contactId: String
) : Function<MobileContact, SingleSource<Pair<String, MobileContact.Phone>>> {

    override fun apply(contact: MobileContact): SingleSource<Pair<String, MobileContact.Phone>> {
        val phonesList = contact.phones
        return phonesList.find { it.number == phoneNumber }?.let {
            Single.just(contact.id to it)
        } ?: Single.error(
            IllegalArgumentException(
                "The phone number: $phoneNumber not found in contact with id: $contactId"))
    }

}
