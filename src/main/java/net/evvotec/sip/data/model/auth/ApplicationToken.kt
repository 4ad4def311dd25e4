package net.evvotec.sip.data.model.auth

/**
 * A token of one scope ("scope.api", "scope.voice", ...) as the token service issued it;
 * [issuedAt] is in milliseconds, [expiresIn] in seconds.
 */
data class ApplicationToken(
    val type: String,
    val accessToken: String,
    val tokenType: String?,
    val expiresIn: Long,
    val refreshToken: String?,
    val issuedAt: Long = System.currentTimeMillis()
) {
    val expiresAt: Long get() = issuedAt + expiresIn * 1000

    fun isValid(now: Long = System.currentTimeMillis()): Boolean = accessToken.isNotEmpty() && expiresAt > now
}
