package net.evvotec.sip.ui.mvp.model.contact.suggestions

/** One of the user's own phones offered for a rule: its [number] and the kind of phone ([label]). */
data class UserPhoneSuggestion(
    val number: String,
    val label: String
)
