package net.evvotec.sip.domain.model.account

/**
 * The signed-in user's account: the user id the backend knows them by and the account name on
 * the device.
 */
data class AccountInfo(
    val id: String,
    val username: String?,
)
