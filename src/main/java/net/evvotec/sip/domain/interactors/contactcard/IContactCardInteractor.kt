package net.evvotec.sip.domain.interactors.contactcard

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.Optional
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.call.CallAvailability
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.domain.model.contact.ContactDetails
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.UserMessagingState

/** What the contact card asks of the contact, presence, block and avatar stores. */
interface IContactCardInteractor {
    fun observeUserMessagingState(): Observable<UserMessagingState>

    /** Hands an updated contact to the streams the card observes. */
    fun publishContactUpdate(contact: Contact)

    fun getContactDetails(uri: Uri): Observable<ContactDetails>

    fun blockPhoneNumber(number: BlockedPhoneNumber): Completable

    fun unblockPhoneNumber(number: BlockedPhoneNumber): Completable

    fun updatePrimaryPhone(contactUri: Uri, primaryPhone: String): Single<Contact>

    fun getAdvancedGroupStatus(contactId: Int): Single<Optional<AdvancedGroupStatus>>

    fun getCallAvailability(): CallAvailability

    fun getContact(uri: Uri): Single<Contact>

    fun updateAvatar(avatarPath: String): Completable

    fun isHuntGroupEnabled(): Single<Boolean>

    fun getUserAvatar(): Single<*>

    fun getContactById(id: Int): Single<*>

    fun deleteCallLogRecord(record: CallLogRecord): Completable

    fun reportSpam(record: CallLogRecord): Completable

    fun prepareAvatarUpload(): Completable

    /** The contact and presence for a number, with whether the number is blocked. */
    fun getContactAndPresenceByPhone(phoneNumber: String): Observable<Triple<Contact?, Presence?, Boolean>>

    fun createSmsJid(phoneNumber: String): Single<String>

    /** Flips the contact's favorite mark; gives the contact as it is afterwards. */
    fun switchFavorite(uri: Uri): Single<Contact>

    fun getPhoneIsBlocked(phoneNumber: String): Single<Boolean>

    fun observeContacts(): Observable<*>
}
