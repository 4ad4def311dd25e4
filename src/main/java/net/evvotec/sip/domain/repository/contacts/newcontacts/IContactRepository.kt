/*
 * Declares contact lookups over several sources as RxJava 3 streams: by jids, SMS jids, phone
 * search params, content Uri, id or position, filtered contact streams and the current user's
 * profile. Getters hand out one delegate per source: current user, mobile, personal, directory,
 * favorites and conference bridge. Writes to the avatar, PPN and favorite flag return
 * Completables.
 */
package net.evvotec.sip.domain.repository.contacts.newcontacts

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.ArrayList
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactADRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactConfBridgeRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactMobileRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactPersonalRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.CurrentUserRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.FavoritesAndPPNsRepoDelegate
import net.evvotec.sip.data.repository.contacts.newcontacts.MatchedContact
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.contact.ProfileData
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternTransformingFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.IContactsFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams

/**
 * The contact store over all sources (directory, phone book, personal contacts, conference
 * bridges), implemented by ContactRepository.
 */
interface IContactRepository {

    /**
     * The jid collection is looked up in the directory; an empty one gives an empty list.
     */
    fun getContactByJids(jids: Collection<String>): Single<List<Contact>>
    fun getUserDIDPhoneNumber(): Single<String>
    fun getContactAt(position: Int): Single<Contact>

    /**
     * Emits lists that pair contacts with their matched fields, for a filter that transforms the
     * search pattern.
     */
    fun observeContactsAndMatchedFields(filter: ContactMatchSearchPatternTransformingFilter): Flowable<List<MatchedContact>>

    /**
     * SMS jids are matched by their numbers; the map is keyed by jid.
     */
    fun getContactBySmsJids(jidsForFiltering: ArrayList<String>): Single<Map<String, Contact>>

    /**
     * Returns a Flowable of ProfileData, so it can emit more than once, unlike the Single lookups.
     */
    fun getCachedAndRequestUserProfile(): Flowable<ProfileData>
    fun observeUserProfileUpdates(): Observable<ProfileData>
    fun getContactById(jid: String): Single<Contact>

    /**
     * The delegate getters return concrete data-layer classes, so this domain interface depends on
     * the data package.
     */
    fun getCurrentUserDelegate(): CurrentUserRepoDelegate
    fun getMobileDelegate(): ContactMobileRepoDelegate
    fun getPersonalDelegate(): ContactPersonalRepoDelegate
    fun getActiveDirectoryDelegate(): ContactADRepoDelegate
    fun getFavoritesDelegate(): FavoritesAndPPNsRepoDelegate
    fun getAdvancedGroupStatus(groupId: Int): Single<net.evvotec.sip.domain.model.contact.AdvancedGroupStatus>
    fun getConfBridgeDelegate(): ContactConfBridgeRepoDelegate

    /**
     * Sources are tried in order: directory, mobile, personal, conference bridge.
     */
    fun getContactByPhone(params: PhoneSearchParams): Single<Contact>
    /**
     * Emits the whole Contact, while getOrRequestCurrentUserJid emits only the jid string.
     */
    fun requestCurrentUser(): Single<Contact>
    fun getOrRequestCurrentUserJid(): Single<String>
    fun getContactByUri(contactUri: Uri): Single<Contact>

    /**
     * Returns only a Completable, so it signals completion or error and never delivers contacts.
     */
    fun observeContactsChanges(): Completable
    fun updateCurrentUserAvatar(avatarUri: String): Completable
    /**
     * updatePPN and updateFavorite both address the contact by content Uri and take an AccountInfo
     * along with the new value.
     */
    fun updatePPN(
        contactUri: Uri,
        phoneNumber: String,
        accountInfo: AccountInfo
    ): Completable

    fun updateFavorite(
        contactUri: Uri,
        isFavorite: Boolean,
        accountInfo: AccountInfo
    ): Completable

    /**
     * Takes the general IContactsFilter, while observeContactsAndMatchedFields takes the
     * pattern-transforming filter and also returns matched fields.
     */
    fun observeContacts(filter: IContactsFilter): Flowable<List<Contact>>

    fun cleanUp()
}
