package net.evvotec.sip.domain.model.settings.callerid

/** The numbers the user may present as caller id. */
data class PhoneNumbers(
    val callerIds: List<CallerId>
)
