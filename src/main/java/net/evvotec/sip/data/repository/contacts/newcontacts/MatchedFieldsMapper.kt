/*
 * Mapping step that runs a search-pattern transforming filter over a contact collection and
 * returns its list of MatchedContact results.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternTransformingFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.IContactsMatchedFieldsFilter

internal class MatchedFieldsMapper(
    filter: ContactMatchSearchPatternTransformingFilter
) : Function<Collection<Contact>, List<MatchedContact>> {

    /**
     * The constructor takes the concrete filter but keeps it only as IContactsMatchedFieldsFilter,
     * the interface that provides filterMatched.
     */
    private val filter: IContactsMatchedFieldsFilter = filter

    override fun apply(contacts: Collection<Contact>): List<MatchedContact> =
        filter.filterMatched(contacts)
}
