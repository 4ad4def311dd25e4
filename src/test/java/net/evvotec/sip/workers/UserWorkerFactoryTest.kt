package net.evvotec.sip.workers

import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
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
import org.robolectric.Shadows.shadowOf

/** B4, B6: WorkManager makes the user's workers through the app's factory, and they do their work. */
@RunWith(RobolectricTestRunner::class)
class UserWorkerFactoryTest {

    @get:Rule
    val session = BackendSession()
    private val app = CallScapeApp.instance

    @Before
    fun signIn() {
        CallScapeApp.appComponent.apiHosts().backendUrl = session.backend.baseUrl()
        LoginFragmentPresenter(CallScapeApp.plusLoginComponent(LoginModule()), false).loginInteractor
            .loginWithCredentials(session.user, session.password).await()
    }

    /** Runs a worker as WorkManager would: made by the factory of the app's WorkManager configuration. */
    private fun run(worker: Class<out ListenableWorker>): ListenableWorker.Result {
        val factory = (app as Configuration.Provider).workManagerConfiguration.workerFactory
        val background = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, background,
            WorkManagerTaskExecutor(background), factory,
            ProgressUpdater { _, _, _ -> error("unused") }, ForegroundUpdater { _, _, _ -> error("unused") }
        )
        val made = factory.createWorkerWithDefaultFallback(app, worker.name, params)
        assertTrue(worker.isInstance(made))
        val result = made!!.startWork()
        val deadline = System.currentTimeMillis() + 20_000
        while (!result.isDone && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return result.get(1, TimeUnit.SECONDS).also { background.shutdown() }
    }

    @Test
    fun agentKeepAliveKeepsTheOpenSessionAndDropsOneTheServerEnded() {
        session.backend.addContactCenter(session.user, "7")
        session.signIn()
        val sessionIds = TeleAgentPrefs(app)
        val centre = ContactCenterPrefs(app)
        ContactCenterRepository(session.api(ContactCenterApi::class.java), centre).checkContactCenterAvailability().blockingGet()
        val agent = TeleAgentRepository(session.factory.create(TeleAgentApi::class.java, ApiHosts.API, null), sessionIds, centre)
        agent.openSessionForIMUser("device-1", session.tokens.getToken("scope.sts"), session.number, "[2.51.0]").blockingGet()

        assertEquals(ListenableWorker.Result.success(), run(AgentKeepAliveWorker::class.java))

        val ended = sessionIds.getSessionId()
        agent.logoutSession().blockingGet()
        sessionIds.setSessionId(ended)
        assertTrue(run(AgentKeepAliveWorker::class.java) is ListenableWorker.Result.Failure)
        assertEquals("", sessionIds.getSessionId())
    }

    @Test
    fun resendWorkerFinishesWhenNothingIsLeftUnsent() {
        assertEquals(ListenableWorker.Result.success(), run(ResendMessagesWorker::class.java))
    }
}
