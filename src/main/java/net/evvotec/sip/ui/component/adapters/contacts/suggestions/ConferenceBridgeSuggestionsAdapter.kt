package net.evvotec.sip.ui.component.adapters.contacts.suggestions

import net.evvotec.sip.ui.mvp.model.contact.suggestions.ConferenceBridgeSuggestion

/**
 * Saved conference bridges offered for the bridge number: the number over the bridge name.
 * Picking one puts the number into the field.
 */
class ConferenceBridgeSuggestionsAdapter : BaseSuggestionsAdapter<ConferenceBridgeSuggestion>() {

    override fun getTitle(item: ConferenceBridgeSuggestion): CharSequence = item.number

    override fun getSubtitle(item: ConferenceBridgeSuggestion): CharSequence = item.name

    override fun getResultText(item: ConferenceBridgeSuggestion): CharSequence = item.number
}
