/*
 * Sets a contact's primary phone number to the given number, as an RxJava Function from Contact to
 * Completable that suits operators such as flatMapCompletable. The contact's subtype picks the
 * delegates. Every supported type first runs the favorites validation, then a type-specific check
 * or lookup, and finally an update call. Conference bridges yield an error Completable instead.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

class UpdatePPNFunction(
    private val phoneNumber: String,
    private val repository: ContactRepository,
    private val accountInfo: AccountInfo
) : Function<Contact, Completable> {

    override fun apply(contact: Contact): Completable {
        // This when is used as an expression and has no else branch, so it must cover every
        // Contact subtype, and adding a subtype means adding a branch here.
        return when (contact) {
            is MobileContact -> {
                // A null id throws from apply itself, not as an error Completable. Inside an Rx
                // operator, the operator turns that throw into an error signal.
                val contactId = contact.id
                    ?: throw IllegalArgumentException("Contact contactId is null!")

                // After validation, the mobile delegate supplies the contact name and primary
                // phone that the update needs. contactId.toLong() throws NumberFormatException for
                // a non-numeric id, and that error reaches the subscriber through
                // flatMapCompletable.
                repository.favoritesDelegate.validateContactInput(
                    contactId, phoneNumber
                )
                    .andThen(
                        repository.mobileDelegate.getPPNsChangeData(contactId, phoneNumber)
                    )
                    .flatMapCompletable { (contactName, primaryPhone) ->
                        repository.favoritesDelegate.updateMobileContactPPN(
                            contactId.toLong(),
                            accountInfo,
                            contactName,
                            primaryPhone
                        )
                    }
            }
            is ActiveDirectoryContact -> {
                // The update runs only if validation and the existence check both complete. The
                // contact type falls back to "user" when details, or its type, is null.
                repository.favoritesDelegate.validateContactInput(contact.id, phoneNumber)
                    .andThen(
                        repository.adDelegate.checkPhoneExist(
                            contact.id, phoneNumber
                        )
                    )
                    .andThen(
                        repository.favoritesDelegate.updatePPN(
                            contact.id, Contact.Type.ACTIVE_DIRECTORY,
                            contact.details?.type ?: "user",
                            phoneNumber
                        )
                    )
            }
            is PersonalContact -> {
                // Same order as the directory branch, but with the personal delegate's check and a
                // fixed contact type string.
                repository.favoritesDelegate.validateContactInput(contact.id, phoneNumber)
                    .andThen(
                        repository.personalDelegate.checkPhoneExist(
                            contact.id, phoneNumber
                        )
                    ).andThen(
                        repository.favoritesDelegate.updatePPN(
                            contact.id, Contact.Type.PERSONAL,
                            "privateContact.personalContact",
                            phoneNumber
                        )
                    )
            }
            is ConferenceBridgeContact -> {
                // The error is returned rather than thrown, so it reaches the subscriber as a
                // normal onError.
                Completable.error(
                    IllegalStateException("The conference bridges does not support primary phone numbers.")
                )
            }
        }
    }
}
