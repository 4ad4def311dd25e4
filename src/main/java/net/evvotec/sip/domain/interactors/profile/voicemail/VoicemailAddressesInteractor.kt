/*
 * Supplies the voicemail address screen. Contact search goes through the contact repository, using
 * a search-pattern filter built from the typed text. The stored addresses are read and saved
 * through the voicemail settings repository. The suggestion threshold and the address limit are
 * fixed constants.
 */
package net.evvotec.sip.domain.interactors.profile.voicemail

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.FieldsSearchStringMatcher
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository
import net.evvotec.sip.utils.extensions.toObservable

class VoicemailAddressesInteractor(
    private val contactRepository: IContactRepository,
    private val voicemailSettingsRepository: IVoicemailSettingsRepository
) : IVoicemailAddressesInteractor {

    /**
     * The contact repository's result is converted to an RxJava Observable for the screen.
     */
    override fun searchContacts(searchText: String): Observable<List<Contact>> =
        contactRepository.observeContacts(ContactMatchSearchPatternFilter(FieldsSearchStringMatcher(searchText, false)))
            .toObservable()

    /**
     * With a threshold of 1, suggestions start from the first typed character.
     */
    override fun getCompletionMode(): Int = COMPLETION_THRESHOLD

    override fun getMaxAddressesCount(): Int = MAX_ADDRESSES_COUNT

    override fun getNotificationAddresses(): Single<Array<String>> =
        voicemailSettingsRepository.requestNotificationAddresses()

    /** Saves the voicemail settings with these addresses. */
    override fun saveNotificationAddresses(addresses: Array<String>): Completable =
        voicemailSettingsRepository.saveVoicemailSettings(addresses)

    private companion object {
        const val COMPLETION_THRESHOLD = 1
        // At most 10 notification addresses are allowed.
        const val MAX_ADDRESSES_COUNT = 10
    }
}
