/*
 * Backs the voicemail forward screen. Recipient search is a contact query built from a field
 * matcher over the search text. The sender lookup scans the voicemail list for the record with the
 * id and then resolves that record's number to a contact. Forwarding is handed to the voicemail
 * repository, and the repository results are converted to RxJava 3 types by the toObservable and
 * toCompletable extensions.
 */
package net.evvotec.sip.domain.interactors.fwdvoicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.FieldsSearchStringMatcher
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.voicemail.IVoicemailsRepository
import net.evvotec.sip.utils.extensions.toCompletable
import net.evvotec.sip.utils.extensions.toObservable

/**
 * Forwards voicemails by email: recipients come from the contacts, the sender of each voicemail is
 * the contact its number belongs to, and the voice API sends the records.
 */
class ForwardVoicemailInteractor(
    private val contactRepository: IContactRepository,
    private val voicemailsRepository: IVoicemailsRepository,
    private val phoneParser: IPhoneParser
) : IForwardVoicemailInteractor {

    override fun searchContacts(searchText: String): Observable<List<Contact>> =
        contactRepository.observeContacts(ContactMatchSearchPatternFilter(FieldsSearchStringMatcher(searchText, false)))
            .toObservable()

    override fun completionThreshold(): Int = COMPLETION_THRESHOLD

    override fun maxRecipientsCount(): Int = MAX_RECIPIENTS_COUNT

    override fun currentUserContact(): Single<Contact> = contactRepository.requestCurrentUser()

    /**
     * Loads every voicemail (STATUS_ALL) and flattens the list into single records. The first
     * record with the id and a non-empty number is used. If no record matches, or the only match
     * has no number, firstOrError fails the Single with NoSuchElementException. The number is
     * looked up as either a full number or an extension.
     */
    override fun getSenderContact(voicemailId: Int): Single<Contact> =
        voicemailsRepository.getVoicemails(IVoicemailsRepository.STATUS_ALL, false, null).toObservable()
            .concatMapIterable { it }
            .filter { it.id == voicemailId && !it.phoneNumber.isNullOrEmpty() }
            .firstOrError()
            .flatMap { contactRepository.getContactByPhone(PhoneSearchParams.ByNumberOrExtension(it.phoneNumber!!, phoneParser)) }

    /**
     * The ids and addresses are passed through unchanged; maxRecipientsCount is not checked here.
     */
    override fun forwardVoicemails(voicemailIds: IntArray, addresses: Array<String>): Completable =
        voicemailsRepository.forwardVoicemails(voicemailIds, addresses).toCompletable()

    private companion object {
        // Suggestions start after one typed character, and one forward goes to at most ten
        // addresses.
        const val COMPLETION_THRESHOLD = 1
        const val MAX_RECIPIENTS_COUNT = 10
    }
}
