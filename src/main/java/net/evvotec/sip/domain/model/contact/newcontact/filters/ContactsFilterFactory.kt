package net.evvotec.sip.domain.model.contact.newcontact.filters

import javax.inject.Inject

/** Builds the contact filters the chat screens use. */
class ContactsFilterFactory @Inject constructor() {

    /** Accepts numbers an SMS can go to: an optional leading + and 7 to 15 digits. */
    val phoneValidator: (String) -> Boolean = { number ->
        val plain = number.filterNot { it == ' ' || it == '-' || it == '(' || it == ')' }
        plain.removePrefix("+").let { digits -> digits.length in 7..15 && digits.all(Char::isDigit) }
    }

    /** Chat partners matching the search, without the current user. */
    fun compositeFilter(currentUserIdentity: String?, searchString: String): IContactsFilter =
        CompositeContactsFilter(
            listOf(
                NoCurrentUserFilter(currentUserIdentity),
                ContactMessagingAvailableFilter(),
                ContactMatchSearchPatternFilter(FieldsSearchStringMatcher(searchString, false)),
            )
        )

    /** Members that can be added to a channel: chat users (no bots) matching the search. */
    fun compositeFilterForChannelEdit(currentUserIdentity: String?, searchString: String): IContactsFilter =
        CompositeContactsFilter(
            listOf(
                NoCurrentUserFilter(currentUserIdentity),
                ContactAttachmentsAvailableFilter(),
                ContactMatchSearchPatternFilter(FieldsSearchStringMatcher(searchString, false)),
            )
        )
}
