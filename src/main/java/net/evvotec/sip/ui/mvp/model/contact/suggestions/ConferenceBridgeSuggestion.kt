package net.evvotec.sip.ui.mvp.model.contact.suggestions

/** A saved conference bridge offered while typing a bridge number: its [name] and dial-in [number]. */
data class ConferenceBridgeSuggestion(
    val name: String,
    val number: String
)
