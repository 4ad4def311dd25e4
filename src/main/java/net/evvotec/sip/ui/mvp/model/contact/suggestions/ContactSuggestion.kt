package net.evvotec.sip.ui.mvp.model.contact.suggestions

/** A directory contact offered while a forward rule's number is typed: its extension [number]. */
data class ContactSuggestion(
    val id: String,
    val number: String,
    val name: String
)
