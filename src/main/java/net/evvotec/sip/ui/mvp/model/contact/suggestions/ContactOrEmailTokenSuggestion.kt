package net.evvotec.sip.ui.mvp.model.contact.suggestions

/** A token for a contact's email, or for an address typed in (then label and address are the same). */
class ContactOrEmailTokenSuggestion(
    private val label: String,
    private val address: String?,
    val color: Int? = null
) : ContactTokenSuggestion {

    constructor(tokenizedObject: TokenizedObject) :
        this(tokenizedObject.value, tokenizedObject.query, tokenizedObject.color)

    override fun label(): String = label

    override fun address(): String? = address

    override fun toString(): String = label
}
