/*
 * Drives the tele-agent flow against the session's server. ContactCenterRepository checks whether
 * the account has a contact center and stores its pop. TeleAgentRepository then opens, queries and
 * closes an agent session, and TeleAgentKeepAliveRepository pings it. The two agent repositories
 * share the same TeleAgentApi and the same preference objects. The keep-alive calls use the id
 * from keepAlive.getSessionId() after the open. Without a contact center, or once the session has
 * ended, calls come back with result codes rather than errors.
 */
package net.evvotec.sip.data.repository.teleagent

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.ApiHosts
import net.evvotec.sip.data.datasource.rest.apis.api.ContactCenterApi
import net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi
import net.evvotec.sip.data.datasource.storages.preferences.ContactCenterPrefs
import net.evvotec.sip.data.datasource.storages.preferences.TeleAgentPrefs
import net.evvotec.sip.data.model.teleagent.Code
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Tele-agent sign-in: contact-center check, agent session, keep-alive, close. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TeleAgentRepositoryTest {

    @get:Rule
    val session = BackendSession().signIn()
    private val teleAgentPrefs = TeleAgentPrefs(session.context)
    private val contactCenterPrefs = ContactCenterPrefs(session.context)
    /**
     * Built from the session's factory for the API host, unlike the contact-center API below.
     */
    private val teleAgentApi = session.factory.create(TeleAgentApi::class.java, ApiHosts.API, null)
    private val contactCenter = ContactCenterRepository(session.api(ContactCenterApi::class.java), contactCenterPrefs)
    private val repository = TeleAgentRepository(teleAgentApi, teleAgentPrefs, contactCenterPrefs)
    private val keepAlive = TeleAgentKeepAliveRepository(teleAgentApi, teleAgentPrefs, contactCenterPrefs)

    /**
     * The sign-in calls pass the session's token for the "scope.sts" scope.
     */
    private fun stsToken() = session.tokens.getToken("scope.sts")

    @Test
    fun agentSignsInKeepsAliveAndSignsOut() {
        session.backend.addContactCenter(session.user, "7")
        contactCenter.checkContactCenterAvailability().blockingGet()
        assertTrue(contactCenter.hasContactCenter())
        // The contact center id "7" given to the backend is what the prefs return as the pop.
        assertEquals("7", contactCenterPrefs.getPop())

        // The session is opened with the device id, the token, the user's number and a client
        // string.
        val opened = repository.openSessionForIMUser("device-1", stsToken(), session.number, "[2.51.0]").blockingGet()
        assertEquals(Code.SUCCESSFUL, opened.code)
        assertTrue(repository.hasSession())
        assertEquals(Code.SUCCESSFUL, repository.getCurrentInCallStatus().blockingGet().code)
        // keepAlive.getSessionId() yields the id of the session just opened, which the server
        // accepts.
        assertEquals(Code.SUCCESSFUL, keepAlive.keepAlive(keepAlive.getSessionId()).blockingGet().code)

        assertEquals(Code.SUCCESSFUL, repository.closeSession().blockingGet().code)
        assertFalse(repository.hasSession())
        // Closing also ends the agent session on the server, not only the local flag.
        assertFalse(session.backend.hasAgentSession(session.user))
    }

    @Test
    fun withoutASessionNothingIsSent() {
        // With no session stored, both calls answer SESSION_ID_EMPTY.
        assertEquals(Code.SESSION_ID_EMPTY, repository.closeSession().blockingGet().code)
        assertEquals(Code.SESSION_ID_EMPTY, repository.getCurrentInCallStatus().blockingGet().code)
    }

    @Test
    fun accountWithoutContactCenterGetsNoSession() {
        contactCenter.checkContactCenterAvailability().blockingGet()
        // The check runs and finds none, because no contact center was added for this user.
        assertFalse(contactCenter.hasContactCenter())

        val opened = repository.openSessionForIMUser("device-1", stsToken(), session.number, "[2.51.0]").blockingGet()

        // The open is answered with INVALID_TOKEN rather than an error, and no session is kept.
        assertEquals(Code.INVALID_TOKEN, opened.code)
        assertFalse(repository.hasSession())
    }

    @Test
    fun sessionEndedOnTheServerMakesKeepAliveReportAnInvalidToken() {
        session.backend.addContactCenter(session.user, "7")
        contactCenter.checkContactCenterAvailability().blockingGet()
        repository.openSessionForIMUser("device-1", stsToken(), session.number, "[2.51.0]").blockingGet()
        // Taken before logout, since afterwards the repository holds no session.
        val sessionId = keepAlive.getSessionId()

        repository.logoutSession().blockingGet()

        assertFalse(repository.hasSession())
        // The old id, sent after logout, is answered with INVALID_TOKEN.
        assertEquals(Code.INVALID_TOKEN, keepAlive.keepAlive(sessionId).blockingGet().code)
    }
}
