package net.evvotec.sip.data.datasource.db.blocked

/** What is blocked (calls and voicemail, or voicemail only), with the backend's string for it. */
enum class BlockedPhoneNumberTypeEntity(val value: String) {
    FULL("full"),
    VOICEMAIL("voicemail"),
}
