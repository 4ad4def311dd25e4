package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Drops the current user, given by id or jid. */
class NoCurrentUserFilter(private val currentUserId: String?) : ContactPredicateFilter() {
    override fun matches(contact: Contact): Boolean =
        currentUserId == null || (contact.id != currentUserId && contact.jid != currentUserId)
}
