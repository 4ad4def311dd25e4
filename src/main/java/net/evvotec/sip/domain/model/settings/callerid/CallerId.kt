package net.evvotec.sip.domain.model.settings.callerid

data class CallerId(
    val number: String,
    val name: String,
    val id: String
)
