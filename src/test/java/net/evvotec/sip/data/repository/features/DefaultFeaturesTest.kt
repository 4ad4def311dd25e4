package net.evvotec.sip.data.repository.features

import android.content.Context
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.storages.preferences.SharedPrefs
import net.evvotec.sip.ui.idleUntil
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The feature tree a session starts with is the bundled default merged with the user's licences:
 * features no licence names come from the default, and what a licence names stays off without it.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultFeaturesTest {
    @get:Rule
    val session = BackendSession()

    @Test
    fun theBundledDefaultsApplyAndTheChatStaysOffWithoutItsLicence() {
        session.signInWithTheApp()
        val toggles = session.context.getSharedPreferences(SharedPrefs.PREFS_NAME, Context.MODE_PRIVATE)
        idleUntil { toggles.contains("featureToggle.features.refreshToken") }

        assertEquals(true, toggles.getBoolean("featureToggle.features.refreshToken", false))
        assertEquals(true, toggles.getBoolean("featureToggle.features.chat.replies.composing", false))
        assertEquals(false, toggles.getBoolean("featureToggle.features.chat", true))
    }
}
