/*
 * Serves the contacts tab list from a simple cache. getContacts returns the list held in the State
 * when there is one. Otherwise it takes the first emission of an all-contacts query, maps it to UI
 * contacts and stores it. The list stays cached until State.reset clears it, and the next call
 * then reads the store again.
 */
package net.evvotec.sip.domain.interactors.main

import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import net.evvotec.sip.domain.model.contact.newcontact.filters.CompositeContactsFilter
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper

/**
 * The contacts tab's list: every contact of the user's contact store, read once and kept in
 * [repository] until its state is reset.
 */
class ContactsListInteractor @Inject constructor(
    private val contactRepository: IContactRepository,
    private val contactsDataMapper: UiContactsDataMapper
) {

    val repository = ListRepository()

    /**
     * A CompositeContactsFilter with no filters selects every contact. An empty result is cached
     * too, because only null means not loaded.
     */
    fun getContacts(): Single<List<UiContact>> =
        repository.getState().contacts?.let { Single.just(it) }
            ?: contactRepository.observeContacts(CompositeContactsFilter(emptyList())).firstOrError()
                .map { contacts -> contacts.map { contactsDataMapper.toUiContact(it) }.also { repository.getState().contacts = it } }

    class ListRepository {
        private val state = State()

        fun getState(): State = state
    }

    class State {
        /**
         * null means not loaded, while an empty list is a loaded result.
         */
        var contacts: List<UiContact>? = null

        fun reset() {
            contacts = null
        }
    }
}
