/*
 * Exercises FmFmSettingsRepository against the session's server. The first getFmFmSettings call
 * loads the settings. After that, rule and ring edits change only a local copy until
 * saveFmFmSettings sends them, and resetFmFmSettings drops them. Passing true to getFmFmSettings
 * reads the server and passing false reads the local copy, so each test can compare the two.
 * updateRingTimeout differs: it goes to the server at once and takes effect only if accepted.
 * JUnit builds a new instance per test, so each test starts from a repository that has not loaded
 * yet.
 */
package net.evvotec.sip.data.repository.settings

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.failure
import net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi
import net.evvotec.sip.data.model.fmfm.mapper.FmFmSettingsMapper
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.settings.FmFmRingSettings.RingOrder
import net.evvotec.sip.domain.model.settings.FmFmSettings.Rule
import net.evvotec.sip.domain.model.settings.FmFmSettings.Rule.MemberType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** FMFM rules and the ring timeout through FmFmSettingsRepository against the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FmFmSettingsRepositoryTest {

    @get:org.junit.Rule
    val session = BackendSession().signIn()
    private val repository = FmFmSettingsRepository(session.voiceApi(FmFmSettingsApi::class.java), FmFmSettingsMapper())

    @Test
    fun editedRulesReachTheServerOnlyWhenSaved() {
        val loaded = repository.getFmFmSettings(false).blockingGet()
        assertEquals(0, loaded.rules.size)
        // The account starts with no rules and a forward timeout of 20.
        assertEquals(20L, loaded.forwardTimeout)

        repository.addRule(Rule("+15550100", 15, MemberType.PhoneNumber, true)).blockingAwait()
        repository.addRule(Rule("2002", 10, MemberType.Extension, false)).blockingAwait()
        // Moves the rule at index 1 to index 0, so the order becomes "2002" then "+15550100".
        repository.moveRules(1, 0).blockingAwait()
        repository.updateRingOrder(RingOrder.Sequential).blockingAwait()
        val otherDevice = FmFmSettingsRepository(session.voiceApi(FmFmSettingsApi::class.java), FmFmSettingsMapper())
        // A second repository reading the server still sees no rules, so none of the edits above
        // has been sent.
        assertEquals(0, otherDevice.getFmFmSettings(true).blockingGet().rules.size)

        repository.saveFmFmSettings().blockingAwait()

        val server = repository.getFmFmSettings(true).blockingGet()
        assertEquals(listOf("2002", "+15550100"), server.rules.map { it.number })
        assertEquals(MemberType.Extension, server.rules[0].memberType)
        assertEquals(RingOrder.Sequential, server.ringSettings.ringOrder)
    }

    @Test
    fun resetDropsUnsavedEdits() {
        repository.getFmFmSettings(false).blockingGet()
        repository.addRule(Rule("+15550100", 15, MemberType.PhoneNumber, true)).blockingAwait()

        repository.resetFmFmSettings().blockingAwait()

        assertEquals(0, repository.getFmFmSettings(false).blockingGet().rules.size)
    }

    @Test
    fun resetDropsUnsavedRingSettings() {
        // copy() keeps the loaded ring settings as a separate value to compare with after the
        // reset.
        val loaded = repository.getFmFmSettings(false).blockingGet().ringSettings.copy()
        repository.updateRingOrder(RingOrder.Sequential).blockingAwait()
        // Five more than the loaded ring duration, so the value surely differs from it.
        repository.updateRingDuration(loaded.ringDuration + 5).blockingAwait()

        repository.resetFmFmSettings().blockingAwait()

        assertEquals(loaded, repository.getFmFmSettings(false).blockingGet().ringSettings)
    }

    @Test
    fun rejectedRuleKeepsTheLocalEdit() {
        repository.getFmFmSettings(false).blockingGet()
        repository.addRule(Rule("not a number", 15, MemberType.PhoneNumber, true)).blockingAwait()

        // The server rejects the malformed number with a 400.
        val error = repository.saveFmFmSettings().failure()

        assertEquals(400, (error as RestApiUnexpectedResponse.ServerError).statusCode)
        // The refused rule stays in the local copy while the server still holds none.
        assertEquals(1, repository.getFmFmSettings(false).blockingGet().rules.size)
        assertEquals(0, repository.getFmFmSettings(true).blockingGet().rules.size)
    }

    @Test
    fun editsBeforeTheFirstLoadFail() {
        // Before any getFmFmSettings call the local copy is unset, so an edit fails with
        // UninitializedPropertyAccessException.
        assertTrue(repository.addRule(Rule("2002", 10, MemberType.Extension, true)).failure() is UninitializedPropertyAccessException)
    }

    @Test
    fun ringTimeoutIsSentAtOnce() {
        repository.getFmFmSettings(false).blockingGet()

        // No saveFmFmSettings follows; the server read below shows the value has already arrived.
        repository.updateRingTimeout(45).blockingAwait()

        assertEquals(45L, repository.getForwardTimeout().blockingGet())
        assertEquals(45L, repository.getFmFmSettings(true).blockingGet().forwardTimeout)
    }

    @Test
    fun outOfRangeRingTimeoutIsRefusedAndNotApplied() {
        repository.getFmFmSettings(false).blockingGet()

        // The server does not accept 500, so the call fails with a server error.
        val error = repository.updateRingTimeout(500).failure()

        assertTrue(error is RestApiUnexpectedResponse.ServerError)
        // The forward timeout stays at the loaded 20.
        assertEquals(20L, repository.getForwardTimeout().blockingGet())
    }
}
