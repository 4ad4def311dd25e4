package net.evvotec.sip.ui.component.adapters.contacts.suggestions

import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactSuggestion

/**
 * Directory contacts offered for an FmFm contact rule: the contact's name over its extension.
 * Typing matches the name or the extension; picking one puts the extension into the field.
 */
class FmFmRuleContactContactSuggestionsAdapter : BaseSuggestionsAdapter<ContactSuggestion>() {

    override fun getTitle(item: ContactSuggestion): CharSequence = item.name

    override fun getSubtitle(item: ContactSuggestion): CharSequence = item.number

    override fun getResultText(item: ContactSuggestion): CharSequence = item.number

    override fun getItemId(position: Int): Long =
        getItem(position)?.id?.hashCode()?.toLong() ?: position.toLong()
}
