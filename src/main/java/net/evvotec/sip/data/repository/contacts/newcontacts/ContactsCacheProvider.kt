/*
 * Builds contact caches for callers. getContactsCache hands out a new, empty ContactsCache on each
 * call, sharing the injected repository and jid use cases. ofContacts wraps ready-made jid/contact
 * pairs in a SimpleContactsCache, and EMPTY_CACHE is a shared instance with no contacts.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import java.util.Optional
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider
import net.evvotec.sip.domain.usecase.IsConferenceJidUseCase
import net.evvotec.sip.domain.usecase.IsSmsJidUseCase

class ContactsCacheProvider(
    private val contactRepository: IContactRepository,
    private val isSmsJidUseCase: IsSmsJidUseCase,
    private val isConferenceJidUseCase: IsConferenceJidUseCase
) : IContactsCacheProvider {

    override fun getContactsCache(): ContactsCache {
        return ContactsCache(contactRepository, isSmsJidUseCase, isConferenceJidUseCase)
    }

    /**
     * Pairs with a null jid or an empty Optional are dropped. toMap keeps the last value for a
     * repeated jid, so ("a", c1), (null, c2), ("a", c3) gives {a: c3}.
     */
    override fun ofContacts(vararg pairs: Pair<String?, Optional<Contact>>): SimpleContactsCache {
        return pairs.asSequence()
            .filter { (jid, contact) -> jid != null && contact.isPresent }
            .map { (jid, contact) -> jid!! to contact.get() }
            .toMap().let(::SimpleContactsCache)
    }

    override fun clearCaches() {
    }

    companion object {
        @JvmField
        val EMPTY_CACHE = EmptyContactsCache()
    }
}
