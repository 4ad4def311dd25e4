/*
 * Adapts a FieldsSearchStringMatcher to the predicate filter interface.
 */
package net.evvotec.sip.domain.model.contact.newcontact.filters

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** Keeps contacts the search string matches. */
class ContactMatchSearchPatternFilter(private val patternMatcher: FieldsSearchStringMatcher) : ContactPredicateFilter() {
    /**
     * A blank search keeps every contact, because the matcher then reports the name field.
     */
    override fun matches(contact: Contact): Boolean = patternMatcher.matches(contact)
}
