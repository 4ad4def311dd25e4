package net.evvotec.sip.domain.model.block

/**
 * What is blocked: calls and voicemail ([FULL]) or voicemail only.
 */
enum class BlockedPhoneNumberType {
    FULL,
    VOICEMAIL,
}
