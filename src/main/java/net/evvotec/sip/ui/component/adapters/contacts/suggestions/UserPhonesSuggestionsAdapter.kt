package net.evvotec.sip.ui.component.adapters.contacts.suggestions

import net.evvotec.sip.ui.mvp.model.contact.suggestions.UserPhoneSuggestion

/**
 * The user's own phones offered for an FmFm number rule: the number over the kind of phone.
 * Typing matches the number or the kind; picking one puts the number into the field.
 */
class UserPhonesSuggestionsAdapter : BaseSuggestionsAdapter<UserPhoneSuggestion>() {

    override fun getTitle(item: UserPhoneSuggestion): CharSequence = item.number

    override fun getSubtitle(item: UserPhoneSuggestion): CharSequence = item.label

    override fun getResultText(item: UserPhoneSuggestion): CharSequence = item.number
}
