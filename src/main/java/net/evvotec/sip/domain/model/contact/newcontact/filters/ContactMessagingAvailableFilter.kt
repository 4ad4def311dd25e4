/*
 * Wraps the isValidContact check as a predicate filter.
 */
package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.isValidContact

/** Keeps contacts one can chat with. */
class ContactMessagingAvailableFilter : ContactPredicateFilter() {
    /**
     * Only directory contacts with a non-empty jid pass; other kinds never do.
     */
    override fun matches(contact: Contact): Boolean = contact.isValidContact()
}
