/*
 * Signs in through the LoginInteractor that LoginFragmentPresenter takes from a new login
 * component, against a local VoiceBackend with one user added. The app's backend URL is pointed at
 * that server before the component is built. loginWithCredentials returns a Completable; the `get`
 * helper blocks on it and turns success into null and failure into its Throwable, so each test
 * asserts on one value.
 */
package net.evvotec.sip.domain.interactors.login

import android.accounts.AccountManager
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.VoiceBackend

/** Credential login through the LoginInteractor the login component makes, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginInteractorTest {

    /**
     * A new server for each test instance, stopped in tearDown.
     */
    private val backend = VoiceBackend(0).start().also { it.addUser("alice", "secret-1", "2001") }

    private val interactor = run {
        // Set before the component is made, so the interactor built from it targets this server.
        CallScapeApp.appComponent.apiHosts().backendUrl = backend.baseUrl()
        LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false).loginInteractor
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun credentialsSignInKeepTheSessionOnTheAccountAndOpenTheUserSession() {
        assertNull(interactor.loginWithCredentials("alice", "secret-1").get())

        assertNotNull(interactor.account)
        val sessions = CallScapeApp.getUserSessionManager()
        assertTrue(sessions.checkSession())
        // The session manager holds the same token for this scope as the app's token provider.
        assertEquals(CallScapeApp.tokenProvider().getToken("scope.sts"), sessions.getToken("scope.sts"))
        // like the web login: the user id is kept, and the account holds the live session token
        assertEquals("alice", sessions.accountInfoRepository.getAccountInfo().id)
        val stored = AccountManager.get(ApplicationProvider.getApplicationContext()).peekAuthToken(interactor.account, "scope.sts")
        assertEquals(CallScapeApp.tokenProvider().getToken("scope.sts"), stored)
    }

    @Test
    fun wrongPasswordFailsAndLeavesNoAccount() {
        val error = interactor.loginWithCredentials("alice", "wrong").get()

        // The rejected password comes back as an error whose message carries the status 400.
        assertTrue(error!!.message.orEmpty().contains("400"))
        assertNull(interactor.account)
        assertFalse(CallScapeApp.getUserSessionManager().checkSession())
    }

    /**
     * Awaits completion; a thrown error is returned rather than rethrown.
     */
    private fun rx.Completable.get(): Throwable? = runCatching { await() }.exceptionOrNull()
}
