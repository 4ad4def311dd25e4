package net.evvotec.sip.domain.model.settings.callerid

data class CallerId(
    val number: String,
    val name: String,
    val id: String,
    /** The kind of number the server reports ("personal", "Unknown", ...); null when it gives none. */
    val type: String? = null
)
