/*
 * Turns a contact into the Completable that sets or clears its favorite flag, choosing the path by
 * the contact's concrete type. Mobile contacts are reloaded by contactId from the mobile delegate
 * and handed to MobileFavoriteMapper, while directory, personal and conference-bridge contacts go
 * straight to the favorites delegate with a type string. Each branch sends the contactId field,
 * not an id read from the contact.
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

internal class FavoriteContactMapper(
    private val contactId: String,
    private val repository: ContactRepository,
    private val accountInfo: AccountInfo,
    private val favorite: Boolean
) : Function<Contact, Completable> {

    override fun apply(contact: Contact): Completable = when (contact) {
        is MobileContact -> {
            // RepoDelegateAction runs whether the mobile update completes, errors or is disposed.
            repository.mobileDelegate
                .getMobileContact(contactId)
                .flatMapCompletable(
                    MobileFavoriteMapper(contactId, repository, accountInfo, favorite)
                )
                .doFinally(RepoDelegateAction(repository, 0))
        }
        is ActiveDirectoryContact -> {
            // A directory contact without details falls back to the type string user.
            repository.favoritesDelegate.updateFavorite(
                contactId,
                contact.details?.type ?: "user",
                favorite
            )
        }
        is PersonalContact -> {
            // Personal contacts use a fixed type string, unlike directory contacts, whose type
            // comes from their details.
            repository.favoritesDelegate.updateFavorite(
                contactId,
                "privateContact.personalContact",
                favorite
            )
        }
        is ConferenceBridgeContact -> {
            repository.favoritesDelegate.updateFavorite(
                contactId,
                "privateContact.conferenceBridge",
                favorite
            )
        }
    }
}
