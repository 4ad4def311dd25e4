package net.evvotec.sip.ui.component.adapters.contacts.suggestions

import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactTokenSuggestion

/**
 * Contacts' e-mail addresses offered as recipient tokens: the contact's name over the address.
 * Each typed pattern also goes to [searchPatternChangeListener], whose presenter loads the
 * suggestions for it.
 */
class ContactTokenSuggestionsAdapter(
    searchPatternChangeListener: ISearchPatternChangeListener
) : BaseSuggestionsAdapter<ContactTokenSuggestion>(searchPatternChangeListener) {

    override fun getTitle(item: ContactTokenSuggestion): CharSequence = item.label()

    override fun getSubtitle(item: ContactTokenSuggestion): CharSequence? = item.address()
}
