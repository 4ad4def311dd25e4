package net.evvotec.sip.data.model.settings.callerid

/** The user's phone numbers as the v2 API lists them. */
class PhoneNumbersApi(
    val callerIds: List<CallerIdEntity>
)
