/*
 * Checks the device account that AccountRepository builds from session tokens against a backend
 * session. The helper wires one TokenProvider into the repository, its refresh repository and the
 * contacts API factory, so a fresh TokenProvider models a restarted app with an empty token store.
 * The tests cover the lookup after a web-login token exchange, the refresh of an expired token on
 * read, and the failure when no session exists.
 */
package net.evvotec.sip.data.repository.auth

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.data.datasource.rest.RestApiFactory
import net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider
import net.evvotec.sip.data.repository.settings.SystemSettingsRepository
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
 * After the token exchange of the web login: the signed-in user is looked up, the device account is kept with
 * the session token, and a restarted app (empty token store) finds the session on the account,
 * as UserSessionManager.checkSession asks for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSessionTest {

    @get:Rule
    val session = BackendSession()

    /**
     * Every dependency shares the given token store; the contacts API is created for the API host
     * with the API scope.
     */
    private fun accountRepository(tokens: TokenProvider) = AccountRepository(
        session.context,
        tokens,
        RefreshTokenRepository(session.loginApi, tokens, SystemSettingsRepository.CLIENT_ID, BackendSession.CLIENT_SECRET, BackendSession.DEVICE_ID),
        RestApiFactory(session.hosts, tokens).create(ActiveDirectoryContactsApi::class.java, ApiHosts.API, RestApiFactory.SCOPE_API),
    )

    @Test
    fun signedInUserKeepsTheSessionOnTheDeviceAccount() {
        val code = checkNotNull(session.webLogin())
        AuthRepository(session.loginApi, session.tokens, SystemSettingsRepository.CLIENT_ID, BackendSession.CLIENT_SECRET)
            .requestToken(code, SystemSettingsRepository.CLIENT_ID).toBlocking().value()
        val accounts = accountRepository(session.tokens)

        // Looking up the account info with the session scope returns the signed-in user and leaves
        // a device account that getAccount reads back below.
        val info = accounts.fetchAccountInfo("scope.sts").toBlocking().value()

        assertEquals(session.user, info.id)
        val accountInfo = AccountInfoRepository(session.context, accounts)
        assertEquals(accounts.getAccount()!!.name, accountInfo.getUsername())
        assertEquals(session.user, accountInfo.getAccountInfo().id)

        // after a restart the token store is empty; the session comes back from the account
        val restarted = accountRepository(TokenProvider())
        // The fresh TokenProvider holds nothing, so this token can only come from the device
        // account, and it must equal the one in the original store.
        val token = restarted.getToken("scope.sts").toBlocking().value()
        assertEquals(session.tokens.getToken("scope.sts"), token!!.value)
    }

    @Test
    fun anExpiredTokenIsRefreshedBeforeItIsHandedOut() {
        session.signIn()
        val old = session.tokens.getApplicationToken(RestApiFactory.SCOPE_VOICE)!!
        // An issue time of 0 is long past, so the stored token counts as expired and getToken must
        // refresh it before handing it out.
        session.tokens.putToken(old.copy(issuedAt = 0))

        val token = accountRepository(session.tokens).getToken(RestApiFactory.SCOPE_VOICE).toBlocking().value()

        assertNotEquals(old.accessToken, token!!.value)
    }

    @Test
    fun withoutASessionNoAccountIsMade() {
        val accounts = accountRepository(session.tokens)

        // Without a sign-in the lookup fails with IllegalStateException and leaves no account
        // behind.
        val error = runCatching { accounts.fetchAccountInfo("scope.sts").toBlocking().value() }.exceptionOrNull()

        assertTrue(error is IllegalStateException)
        assertNull(accounts.getAccount())
        assertNull(AccountInfoRepository(session.context, accounts).getUsername())
    }
}
