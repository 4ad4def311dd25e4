/*
 * Builds a live list of contacts that can be chosen as FmFm rule targets. It first resolves the
 * current user's identity once, then observes the repository's contacts through a composite
 * filter, which keeps contacts that have an extension and drops the current user. Each emitted
 * list is narrowed to ActiveDirectoryContact entries. The repository is exposed publicly so that
 * FmFmEditRuleInteractor can request the current user.
 */
package net.evvotec.sip.domain.interactors.profile.fmfm

import io.reactivex.rxjava3.core.Flowable

import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.filters.CompositeContactsFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactHasExtensionFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactsFilterFactory
import net.evvotec.sip.domain.model.contact.newcontact.filters.IContactsFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.NoCurrentUserFilter
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository

@UserScope
class FmFmRuleContactsProvider(
    val contactRepository: IContactRepository,
    private val filterFactory: ContactsFilterFactory
) {

    fun getFmFmRulesSuitableContacts(): Flowable<List<ActiveDirectoryContact>> {
        // The filter holds the resolved identity, so it cannot be built before that Single emits;
        // flatMapPublisher then turns the one identity into the ongoing contacts stream.
        return contactRepository.getCurrentUserDelegate().getCurrentUserIdentity().flatMapPublisher { currentUserId ->
            contactRepository.observeContacts(
                CompositeContactsFilter(
                    listOf<IContactsFilter>(
                        ContactHasExtensionFilter(),
                        NoCurrentUserFilter(currentUserId)
                    )
                )
            )
        }.map { it.filterIsInstance<ActiveDirectoryContact>() }
    }
}
