/*
 * getToken returns the held token of a scope and falls back to refreshToken only when that token
 * is invalid. refreshToken picks the grant, blocks on the login API and stores the result in the
 * TokenProvider under the scope's type. refreshRoutingToken always forces a refresh of the
 * call-forwarding scope, and AuthRepository builds its stored tokens with toApplicationToken.
 */
package net.evvotec.sip.data.repository.auth

import net.evvotec.sip.data.datasource.rest.apis.api.LoginApi
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider
import net.evvotec.sip.data.model.auth.ApiTokenResponse
import net.evvotec.sip.data.model.auth.ApplicationToken

/**
 * Renews the session's tokens at the token service: a held refresh token buys a new token of the
 * same scope; a scope not held yet is exchanged for the session's STS token.
 */
class RefreshTokenRepository(
    private val loginApi: LoginApi,
    private val tokenProvider: TokenProvider,
    private val clientId: String,
    private val clientSecret: String,
    private val deviceId: String
) : IRefreshTokenRepository {

    override fun getToken(type: String): ApplicationToken? {
        val token = tokenProvider.getApplicationToken(type)
        // With nothing held the result is null and no request is made, so only a held token that
        // is no longer valid triggers a refresh.
        return if (token == null || token.isValid()) token else refreshToken(type)
    }

    override fun refreshToken(type: String): ApplicationToken? {
        val held = tokenProvider.getApplicationToken(type)
        // A held refresh token renews the same scope; without one, the STS access token is
        // exchanged for the scope.
        val response = if (held?.refreshToken != null) {
            loginApi.getApiToken(GRANT_REFRESH, held.refreshToken, clientId, clientSecret, deviceId, type)
        } else {
            // Without an STS token this returns null before any network call.
            val sts = tokenProvider.getApplicationToken(SCOPE_STS) ?: return null
            loginApi.getApiToken(GRANT_EXCHANGE, sts.accessToken, clientId, clientSecret, deviceId, type)
        }.blockingGet()
        // The new token is stored before it is returned, replacing the old entry of that type.
        return toApplicationToken(type, response).also(tokenProvider::putToken)
    }

    override fun refreshRoutingToken(): String =
        checkNotNull(refreshToken(SCOPE_CALL_FORWARDING)) { "No session to refresh the routing token from" }.accessToken

    companion object {
        const val GRANT_REFRESH = "refresh_token"
        const val GRANT_EXCHANGE = "urn:ietf:params:oauth:grant-type:jwt-bearer"
        const val SCOPE_STS = "scope.sts"
        const val SCOPE_CALL_FORWARDING = "scope.callforwarding"

        @JvmStatic
        fun toApplicationToken(type: String, response: ApiTokenResponse, now: Long = System.currentTimeMillis()) =
            ApplicationToken(type, response.accessToken, response.tokenType, response.expiresIn, response.refreshToken, now)
    }
}
