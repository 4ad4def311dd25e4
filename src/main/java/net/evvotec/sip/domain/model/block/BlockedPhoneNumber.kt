package net.evvotec.sip.domain.model.block

/**
 * A number the user or the organization blocked; [type] and [scope] are null when unknown.
 */
data class BlockedPhoneNumber(
    val phoneNumber: String,
    val type: BlockedPhoneNumberType?,
    val scope: BlockedPhoneNumberScope?,
)
