package net.evvotec.sip.ui.mvp.model.contact.suggestions

/** A contact's email as a recipient token: the contact's name ([value]), the address ([query]) and the token's [color]. */
data class TokenizedObject(
    val value: String,
    val query: String,
    val color: Int
)
