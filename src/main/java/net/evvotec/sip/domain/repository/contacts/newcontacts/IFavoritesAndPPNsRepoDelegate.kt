package net.evvotec.sip.domain.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Favorites and primary phone numbers (PPNs) of the contact store, kept in step with the server. */
interface IFavoritesAndPPNsRepoDelegate {
    fun syncFavoritesAndPPNs(accountInfo: AccountInfo, isSkipCacheHeaderRequired: Boolean): Completable
    fun updateFavorite(contactId: String, contactType: String, isFavorite: Boolean): Completable
    fun updatePPN(contactId: String, contactType: Contact.Type, contactName: String, phoneNumber: String): Completable
}
