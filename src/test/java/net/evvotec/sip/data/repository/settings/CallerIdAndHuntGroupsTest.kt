/*
 * Runs CallerIdRepository and HuntGroupsRepository against the backend session's server for one
 * signed-in user, with storage on the session's context. The caller id test loads the choices,
 * picks one and checks that the stored choice changes only when the server accepts it. The hunt
 * group test toggles one group and reads its state back from the server.
 */
package net.evvotec.sip.data.repository.settings

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.failure
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.storages.CallerIdStorage
import net.evvotec.sip.data.datasource.storages.GlobalStorage
import net.evvotec.sip.data.datasource.storages.HuntGroupsStorage
import net.evvotec.sip.data.model.settings.huntgroups.HuntGroupsDataMapper
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.settings.callerid.CallerId
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Caller id and hunt group agent login/logout against the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallerIdAndHuntGroupsTest {

    @get:Rule
    val session = BackendSession().signIn()
    /**
     * Both repositories' storages are built on this one GlobalStorage.
     */
    private val prefs = GlobalStorage(session.context)
    private val voiceApi = session.voiceApi(VoiceV2Api::class.java)

    @Test
    fun chosenCallerIdIsStoredOnlyOnceTheServerTakesIt() {
        session.backend.addPhoneNumber(session.user, "cid-main", "+15550199", "Main line")
        val repository = CallerIdRepository(voiceApi, CallerIdStorage(prefs))

        val numbers = repository.loadCallerIds().blockingGet().callerIds
        // The account's own number comes first, then the number added above.
        assertEquals(listOf(session.number, "+15550199"), numbers.map { it.number })
        repository.updateCallerId(numbers[1]).blockingAwait()

        assertEquals("+15550199", repository.fetchCallerIds().blockingGet().number)
        assertEquals("+15550199", repository.getCallerId().number)

        // A number the account does not own is refused with a 400, and the locally stored choice
        // keeps the earlier value.
        val refused = repository.updateCallerId(CallerId("+15550000", "Not mine", "x")).failure()
        assertEquals(400, (refused as RestApiUnexpectedResponse.ServerError).statusCode)
        assertEquals("+15550199", repository.getCallerId().number)
    }

    @Test
    fun agentLeavesAndRejoinsAHuntGroup() {
        session.backend.addHuntGroup(session.user, "hg-7", "Support")
        val repository = HuntGroupsRepository(voiceApi, HuntGroupsStorage(prefs), HuntGroupsDataMapper())

        // A freshly added group reads as enabled, and isHuntGroupsEnabled agrees.
        assertTrue(repository.fetchHuntGroups().blockingGet().single().enabled)
        assertTrue(repository.isHuntGroupsEnabled)

        // the interactor turns a group off through enableHuntGroup (the agent logs out)
        repository.enableHuntGroup("hg-7").blockingAwait()
        // After enableHuntGroup the server reports the group as not enabled.
        assertFalse(repository.fetchHuntGroups().blockingGet().single().enabled)
        // With the only group off, getHuntGroupCount answers false.
        assertFalse(repository.getHuntGroupCount().blockingGet())

        // disableHuntGroup brings the group back to enabled, the reverse of the call above.
        repository.disableHuntGroup("hg-7").blockingAwait()
        assertTrue(repository.fetchHuntGroups().blockingGet().single().enabled)
    }
}
