/*
 * Checks the authorization flows against a backend session: the web-login code exchange,
 * credential login, and refresh of the session token and of per-scope tokens. It also checks the
 * failures for a wrong password, a reused code, revoked tokens and a missing session. Each test
 * gets a new BackendSession from the rule; tests that build AuthRepository themselves start
 * without calling signIn. Refusals by the backend surface as
 * RestApiUnexpectedResponse.ServerError, which carries the OAuth error code or the HTTP status.
 */
package net.evvotec.sip.data.repository.auth

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.RestApiFactory
import net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi
import net.evvotec.sip.data.model.auth.ApplicationToken
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The code from the web login exchanged for tokens, the credential login and the token refresh
 * against the backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenSessionTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun webLoginCodeBuysTokensThatTheApiAccepts() {
        session.signIn()

        val voiceToken = session.tokens.getApplicationToken(RestApiFactory.SCOPE_VOICE)!!
        assertTrue(voiceToken.isValid())
        // the voice API answers with the user's own settings
        val settings = session.voiceApi(FmFmSettingsApi::class.java).getFmFmSettings().blockingGet()
        assertEquals("Simultaneous", settings.mode)
    }

    /**
     * Uses the session's client id and secret and writes into the same token store that the
     * assertions read.
     */
    private fun authRepository() =
        AuthRepository(session.loginApi, session.tokens, BackendSession.CLIENT_ID, BackendSession.CLIENT_SECRET)

    @Test
    fun credentialLoginOpensASessionThatRefreshes() {
        val auth = authRepository()

        // loginWithSecret stores its access token under the session scope, which is what the next
        // line compares.
        val token = auth.loginWithSecret(session.user, session.password, BackendSession.DEVICE_ID).toBlocking().value()
        assertEquals(token.accessToken, session.tokens.getToken("scope.sts"))
        // await blocks until the refresh completes, so the stored session token has already been
        // replaced when the comparison runs.
        auth.refreshSession().await()
        assertNotEquals(token.accessToken, session.tokens.getToken("scope.sts"))

        // the other scopes are exchanged for the session token
        session.refreshTokens.refreshToken(RestApiFactory.SCOPE_VOICE)
        session.voiceApi(FmFmSettingsApi::class.java).getFmFmSettings().blockingGet()
    }

    @Test
    fun credentialLoginWithAWrongPasswordIsRefused() {
        val error = runCatching {
            authRepository().loginWithSecret(session.user, "wrong", BackendSession.DEVICE_ID).toBlocking().value()
        }.exceptionOrNull()

        // invalid_grant is the OAuth error code for refused credentials; nothing is stored under
        // the session scope.
        assertEquals("invalid_grant", (error as RestApiUnexpectedResponse.ServerError).error)
        assertNull(session.tokens.getToken("scope.sts"))
    }

    @Test
    fun webLoginCodeIsRedeemedThroughTheAuthRepository() {
        val token = authRepository().requestToken(session.webLogin()!!, BackendSession.CLIENT_ID).toBlocking().value()

        assertEquals(token.value, session.tokens.getToken("scope.sts"))
    }

    @Test
    fun wrongPasswordGivesNoCode() {
        assertNull(session.webLogin(password = "wrong"))
    }

    @Test
    fun aCodeIsUsedOnlyOnce() {
        val code = session.webLogin()!!
        session.exchangeCode(code)

        val error = runCatching { session.exchangeCode(code) }.exceptionOrNull()
        assertTrue(error is RestApiUnexpectedResponse.ServerError)
        assertEquals("invalid_grant", (error as RestApiUnexpectedResponse.ServerError).error)
    }

    @Test
    fun expiredTokenIsRefreshedWithItsRefreshToken() {
        session.signIn()
        val old = session.tokens.getApplicationToken(RestApiFactory.SCOPE_VOICE)!!
        // An issue time of 0 makes the stored voice token expired, so getToken must use its
        // refresh token rather than return it.
        session.tokens.putToken(old.copy(issuedAt = 0))

        val renewed = session.refreshTokens.getToken(RestApiFactory.SCOPE_VOICE)!!

        assertNotEquals(old.accessToken, renewed.accessToken)
        assertTrue(renewed.isValid())
        session.voiceApi(FmFmSettingsApi::class.java).getForwardTimeout().blockingGet()
    }

    @Test
    fun revokedSessionFailsWithUnauthorizedAndCannotRefresh() {
        session.signIn()
        session.backend.revokeTokens()

        val call = runCatching { session.voiceApi(FmFmSettingsApi::class.java).getFmFmSettings().blockingGet() }
        // After revocation the voice API answers HTTP 401, and refreshing with the revoked tokens
        // is refused as well.
        assertEquals(401, (call.exceptionOrNull() as RestApiUnexpectedResponse.ServerError).statusCode)
        val refresh = runCatching { session.refreshTokens.refreshToken(RestApiFactory.SCOPE_VOICE) }
        assertTrue(refresh.exceptionOrNull() is RestApiUnexpectedResponse.ServerError)
    }

    @Test
    fun withoutASessionThereIsNothingToRefresh() {
        // With no session token stored, refreshToken returns null instead of failing; with a token
        // the backend never issued, the call fails.
        assertNull(session.refreshTokens.refreshToken(RestApiFactory.SCOPE_API))
        session.tokens.putToken(ApplicationToken("scope.sts", "forged", "Bearer", 3600, null))
        assertTrue(runCatching { session.refreshTokens.refreshToken(RestApiFactory.SCOPE_API) }.isFailure)
    }
}
