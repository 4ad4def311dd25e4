package net.evvotec.sip.data.datasource.db.blocked

/** Who blocked a number, with the string the backend uses for it. */
enum class BlockedPhoneNumberScopeEntity(val value: String) {
    USER("user"),
    ORGANIZATION("organization"),
}
