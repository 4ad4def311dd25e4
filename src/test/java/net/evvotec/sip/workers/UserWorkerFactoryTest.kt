/*
 * Checks that the app's WorkManager factory builds the user's workers with working dependencies
 * against a backend run by the BackendSession rule. signIn logs the test user in before every
 * test. The keep-alive test then opens an agent session itself and runs AgentKeepAliveWorker
 * through runWorker twice: once while the session is open, and once with the id of a session the
 * server has already ended.
 */
package net.evvotec.sip.workers

import androidx.work.ListenableWorker
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.data.datasource.rest.apis.api.ContactCenterApi
import net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi
import net.evvotec.sip.data.datasource.storages.preferences.ContactCenterPrefs
import net.evvotec.sip.data.datasource.storages.preferences.TeleAgentPrefs
import net.evvotec.sip.data.repository.teleagent.ContactCenterRepository
import net.evvotec.sip.data.repository.teleagent.TeleAgentRepository
import net.evvotec.sip.di.application.login.LoginModule
import net.evvotec.sip.ui.mvp.presenters.LoginFragmentPresenter
import net.evvotec.sip.ui.service.messaging.ResendMessagesWorker
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** WorkManager makes the user's workers through the app's factory, and they do their work. */
@RunWith(RobolectricTestRunner::class)
class UserWorkerFactoryTest {

    @get:Rule
    val session = BackendSession()
    private val app = CallScapeApp.instance

    @Before
    fun signIn() {
        // The API hosts must point at the session's backend before the login, so that the login
        // request goes there.
        CallScapeApp.appComponent.apiHosts().backendUrl = session.backend.baseUrl()
        // The test waits for the login to finish, so each test starts signed in.
        LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false).loginInteractor
            .loginWithCredentials(session.user, session.password).await()
    }

    @Test
    fun agentKeepAliveKeepsTheOpenSessionAndDropsOneTheServerEnded() {
        session.backend.addContactCenter(session.user, "7")
        session.signIn()
        val sessionIds = TeleAgentPrefs(app)
        val centre = ContactCenterPrefs(app)
        // The availability check runs only for its effect on centre; its result is thrown away,
        // and the TeleAgentRepository below reads the same prefs.
        ContactCenterRepository(session.api(ContactCenterApi::class.java), centre).checkContactCenterAvailability().blockingGet()
        val agent = TeleAgentRepository(session.factory.create(TeleAgentApi::class.java, ApiHosts.API, null), sessionIds, centre)
        agent.openSessionForIMUser("device-1", session.tokens.getToken("scope.sts"), session.number, "[2.51.0]").blockingGet()

        assertEquals(ListenableWorker.Result.success(), runWorker(AgentKeepAliveWorker::class.java))

        // Keeping the id and writing it back after logoutSession leaves a stored id for a session
        // the server has ended, whatever logout does to the stored value.
        val ended = sessionIds.getSessionId()
        agent.logoutSession().blockingGet()
        sessionIds.setSessionId(ended)
        assertTrue(runWorker(AgentKeepAliveWorker::class.java) is ListenableWorker.Result.Failure)
        // After the failed keep-alive the worker has cleared the stored id to an empty string.
        assertEquals("", sessionIds.getSessionId())
    }

    @Test
    fun resendWorkerFinishesWhenNothingIsLeftUnsent() {
        // With no unsent messages, the resend worker reports success.
        assertEquals(ListenableWorker.Result.success(), runWorker(ResendMessagesWorker::class.java))
    }
}
