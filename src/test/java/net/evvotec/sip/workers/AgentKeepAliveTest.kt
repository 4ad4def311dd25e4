/*
 * Signs in a user who has a contact center, opens the profile and signs in as a tele-agent through
 * the presence presenter, then finds the enqueued unique work named AgentKeepAliveRxWorker.
 * Running that work's AgentKeepAliveWorker must succeed and keep the backend's agent session. It
 * must also leave a newly enqueued work item with a different id in its place.
 */
package net.evvotec.sip.workers

import android.content.Intent
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Signing in as a tele-agent on the profile queues the keep-alive; its run keeps the session open and queues the next one. */
@RunWith(RobolectricTestRunner::class)
class AgentKeepAliveTest {

    @get:Rule
    val session = BackendSession()

    /**
     * Only an ENQUEUED entry counts; singleOrNull also yields null when more than one entry is
     * enqueued.
     */
    private fun keepAlive(): WorkInfo? =
        WorkManager.getInstance(CallScapeApp.instance).getWorkInfosForUniqueWork("AgentKeepAliveRxWorker").get().singleOrNull { it.state == WorkInfo.State.ENQUEUED }

    @Test
    fun agentSignInQueuesTheKeepAliveWhichKeepsTheSessionAndQueuesTheNext() {
        // Gives the user a contact center, so the profile offers tele-agent sign-in.
        session.backend.addContactCenter(session.user, "1")
        session.signInWithTheApp()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java))
            .setup().get().screen<ProfileFragment>()
        // The sign-in is clicked only once the presenter reports the agent settings as available.
        idleUntil { profile.presencePresenter.state.value.isTeleAgentSettingsAvailable }
        profile.presencePresenter.onSignAsTeleAgentClick()
        idleUntil { profile.presencePresenter.state.value.isEnabled && keepAlive() != null }
        val queued = keepAlive()!!

        // WorkManager's turn: the queued work's worker, made by the app's factory
        assertEquals(ListenableWorker.Result.success(), runWorker(AgentKeepAliveWorker::class.java, id = queued.id))
        assertTrue(session.backend.hasAgentSession(session.user))
        // The next keep-alive is queued after the run returns, so the test polls until the
        // enqueued id changes.
        idleUntil { keepAlive()?.id != queued.id }
        assertTrue(keepAlive() != null && keepAlive()!!.id != queued.id)
    }
}
