/*
 * Every sign-in path funnels into requestSessionToken, which blocks on the login API inside a
 * Single callable and hands the response to store. store saves it as the STS ApplicationToken in
 * the TokenProvider and builds the domain Token, stamped with the current time in seconds.
 * refreshSession reuses that stored refresh token, and clearSession or logout empty the provider.
 */
package net.evvotec.sip.data.repository.auth

import android.util.Base64
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.rest.apis.api.LoginApi
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider
import net.evvotec.sip.data.model.auth.ApiTokenResponse
import net.evvotec.sip.domain.model.auth.Token
import net.evvotec.sip.domain.repository.auth.IAuthRepository
import rx.Completable
import rx.Observable
import rx.Single

/**
 * Signs in at the token service: with the code the web login hands back, or with a user name and
 * password. The session (STS) token lands in the [TokenProvider], where the other scopes are
 * exchanged for it.
 */
class AuthRepository(
    private val loginApi: LoginApi,
    private val tokenProvider: TokenProvider,
    private val clientId: String,
    private val clientSecret: String
) : IAuthRepository {

    /**
     * The code is sent as the assertion with the caller's clientId rather than the constructor's,
     * and with an empty device id.
     */
    override fun requestToken(code: String, clientId: String): Single<Token> =
        requestSessionToken("authorization_code", code, clientId, "")

    override fun loginWithSecret(username: String, password: String, secret: String): Single<Token> {
        // NO_WRAP keeps the Base64 on one line, so "a:b" becomes "YTpi" with no trailing newline.
        val assertion = Base64.encodeToString("$username:$password".toByteArray(), Base64.NO_WRAP)
        // The secret travels in the device-id position of the token request.
        return requestSessionToken("password", assertion, clientId, secret)
    }

    /**
     * This is a password sign-in with an empty secret.
     */
    override fun login(username: String, password: String): Single<Token> = loginWithSecret(username, password, "")

    /**
     * The Observable emits the one Token and then completes.
     */
    override fun loginStream(username: String, password: String, secret: String): Observable<Token> =
        loginWithSecret(username, password, secret).toObservable()

    /** Renews the session token with its refresh token; fails when there is no session. */
    override fun refreshSession(): Completable = Completable.fromCallable {
        // A missing STS token or refresh token throws IllegalStateException inside fromCallable,
        // so the Completable fails.
        val held = checkNotNull(tokenProvider.getApplicationToken(SCOPE_STS)?.refreshToken) { "No session" }
        // The refresh blocks the subscribing thread and overwrites the stored STS token.
        store(loginApi.getApiToken("refresh_token", held, clientId, clientSecret, "", SCOPE_STS).blockingGet())
    }

    override fun clearSession() = tokenProvider.clear()

    override fun logout() = clearSession()

    private fun requestSessionToken(grant: String, assertion: String, clientId: String, deviceId: String) =
        Single.fromCallable {
            // On an API error the Single fails and nothing is stored.
            store(loginApi.getApiToken(grant, assertion, clientId, clientSecret, deviceId, SCOPE_STS).blockingGet())
        }

    private fun store(response: ApiTokenResponse): Token {
        tokenProvider.putToken(RefreshTokenRepository.toApplicationToken(SCOPE_STS, response))
        // The issue time is in seconds here, while toApplicationToken stamps milliseconds.
        return Token(
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
            response.accessToken,
            response.tokenType,
            response.expiresIn,
            response.refreshToken
        )
    }

    private companion object {
        /**
         * This is the same key as RefreshTokenRepository.SCOPE_STS, so both classes read and write
         * one entry.
         */
        const val SCOPE_STS = "scope.sts"
    }
}
