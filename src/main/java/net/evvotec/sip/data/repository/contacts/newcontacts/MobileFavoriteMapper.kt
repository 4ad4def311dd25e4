/*
 * Given the loaded mobile contact, asks the favorites delegate to store the favorite state under
 * the numeric contact id, the contact's name and the account info.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact

internal class MobileFavoriteMapper(
    private val contactId: String,
    private val repository: ContactRepository,
    private val accountInfo: AccountInfo,
    private val favorite: Boolean
) : Function<MobileContact, CompletableSource> {

    override fun apply(mobileContact: MobileContact): CompletableSource {
        // toLong throws NumberFormatException for a non-numeric id before the delegate is called;
        // inside flatMapCompletable that turns into an error.
        val contactIdAsLong = contactId.toLong()
        val newState = favorite
        val contactName = mobileContact.name
        return repository.favoritesDelegate
            .updateMobileFavorite(contactIdAsLong, contactName, accountInfo, newState)
    }
}
