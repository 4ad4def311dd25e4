package net.evvotec.sip.ui.mvp.model.contact.suggestions

/** A recipient token of an address field: what it shows and the address it stands for. */
interface ContactTokenSuggestion {
    fun label(): String

    /** The email address; null when the token has none. */
    fun address(): String?
}
