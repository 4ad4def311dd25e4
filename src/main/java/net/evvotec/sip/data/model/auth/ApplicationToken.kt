package net.evvotec.sip.data.model.auth

/** A token of one scope ("scope.api", "scope.voice", ...) and when it runs out. */
data class ApplicationToken(
    val type: String,
    val accessToken: String,
    val refreshToken: String?,
    val expiresAt: Long
) {
    fun isValid(now: Long = System.currentTimeMillis()): Boolean = accessToken.isNotEmpty() && expiresAt > now
}
