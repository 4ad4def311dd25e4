/*
 * For a loaded contact, decides whether to update the card photo with one of its numbers. An
 * update happens only when the contact has no primary phone but does have phone numbers, and the
 * number passed on comes from the Active Directory extension if present, else from the first
 * listed number.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import android.net.Uri
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.extensions.ContactExtensions
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal class ContactPhotoConsumer(
    private val presenter: ContactCardFragmentPresenter,
    private val photoUri: Uri
) : Consumer<Contact> {
    override fun accept(contact: Contact) {
        // Active Directory contacts count an enabled extension as primary, and conference bridges
        // always count as having one, so their photo is never updated here.
        val hasPrimaryPhoneNumber = when (contact) {
            is ActiveDirectoryContact ->
                contact.details?.phones?.any { it.isPrimary } == true || contact.extension?.isEnabled == true

            is MobileContact -> contact.phones.any { it.isPrimary }

            is PersonalContact -> contact.phones.any { it.isPrimary }

            is ConferenceBridgeContact -> true
        }
        if (hasPrimaryPhoneNumber.not() &&
            ContactExtensions.getPhoneNumbers(contact).isNotEmpty()
        ) {
            // For example, a MobileContact with two numbers and neither primary uses the first
            // number returned by getPhoneNumbers.
            val contactNumber = (contact as? ActiveDirectoryContact)?.extension?.number
                ?: ContactExtensions.getPhoneNumbers(contact).first()
            presenter.updateContactPhoto(photoUri, contactNumber)
        }
    }
}
