/*
 * Sends a carrier number and a carrier-switch flag through DevicePSTNSettingsRepository, then
 * reads both back from the account the server keeps, under the JSON keys pstnNumber and
 * isCarrierSwitchEnabled.
 */
package net.evvotec.sip.data.repository.settings

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.api.CallThroughApi
import net.evvotec.sip.data.model.callthrough.DevicePSTNSettingsRequest
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The carrier number and the switch-to-carrier choice reach the voice server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DevicePSTNSettingsRepositoryTest {

    @get:Rule
    val session = BackendSession().signIn()

    @Test
    fun carrierSettingsAreStoredForTheDevice() {
        val repository = DevicePSTNSettingsRepository(session.voiceApi(CallThroughApi::class.java))

        // blockingAwait waits for the update to finish before the stored account is read.
        repository.updateDevicePSTNSettings(DevicePSTNSettingsRequest("+15550123", true)).blockingAwait()

        val stored = session.account().pstnSettings
        assertEquals("+15550123", stored.get("pstnNumber").asString)
        assertTrue(stored.get("isCarrierSwitchEnabled").asBoolean)
    }
}
