package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/**
 * The email addresses voicemail notifications are sent to, picked among the contacts.
 */
interface IVoicemailAddressesInteractor {

    /** The contacts whose names match [searchText]. */
    fun searchContacts(searchText: String): Observable<List<Contact>>

    /** How many characters are typed before addresses are suggested. */
    fun getCompletionMode(): Int

    fun getMaxAddressesCount(): Int

    fun getNotificationAddresses(): Single<Array<String>>

    fun saveNotificationAddresses(addresses: Array<String>): Completable
}
