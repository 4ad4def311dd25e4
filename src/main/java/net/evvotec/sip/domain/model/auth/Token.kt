package net.evvotec.sip.domain.model.auth

/**
 * An access token of the user's account: when it was issued (seconds since the epoch) and for
 * how many seconds it lasts.
 */
data class Token(
    val issuedAt: Long,
    val accessToken: String,
    val tokenType: String?,
    val expiresIn: Long,
    val refreshToken: String?,
) {
    /** The token as it is sent with requests. */
    val value: String
        get() = accessToken
}
