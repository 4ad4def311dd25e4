package net.evvotec.sip.domain.model.settings.callerid

data class CallerId(
    val number: String,
    val name: String,
    val id: String,
    /** The kind of number the server reports ("personal", "Unknown", ...); null when it gives none. */
    val type: String? = null
) {
    /** Whether the list shows this number as the one in use. */
    var isSelected: Boolean = false
}
