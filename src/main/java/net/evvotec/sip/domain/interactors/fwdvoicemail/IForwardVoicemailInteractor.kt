package net.evvotec.sip.domain.interactors.fwdvoicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** The forward screen's use cases: recipients looked up among the contacts, and the forwarding itself. */
interface IForwardVoicemailInteractor {

    /** The contacts whose names match [searchText]. */
    fun searchContacts(searchText: String): Observable<List<Contact>>

    /** How many characters are typed before recipients are suggested. */
    fun completionThreshold(): Int

    /** How many addresses one forward is sent to at most. */
    fun maxRecipientsCount(): Int

    /** The signed-in user, who forwards the voicemails. */
    fun currentUserContact(): Single<Contact>

    /** The contact that left the voicemail [voicemailId] (matched by its number). */
    fun getSenderContact(voicemailId: Int): Single<Contact>

    /** Sends the voicemails to the email [addresses]. */
    fun forwardVoicemails(voicemailIds: IntArray, addresses: Array<String>): Completable
}
