/*
 * Checks that the co-branding logo stream emits the stored URL first and then the control panel's
 * URL, and saves that URL for the next subscription. The repository and the assertions share one
 * SharedPrefs-backed AboutStorage, so the second collection starts from what the first one saved.
 */
package net.evvotec.sip.data.repository.about

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.api.ControlPanelSettingsApi
import net.evvotec.sip.data.datasource.storages.AboutStorage
import net.evvotec.sip.data.datasource.storages.preferences.SharedPrefs
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** About: the stored co-branding logo (none at first), then the control panel's, which is kept for the next time. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutRepositoryTest {

    @get:Rule
    val session = BackendSession().signIn()
    private val storage = AboutStorage(SharedPrefs(session.context))
    private val repository = AboutRepository(session.api(ControlPanelSettingsApi::class.java), storage)

    @Test
    fun logoIsFetchedThenStoredThenServedFirst() {
        session.account().coBrandingLogoUrl = "https://logo.example/a.png"
        // toList gathers every emission once the stream completes, and empty Optionals become
        // null, so the first run reads [null, a.png].
        val first = repository.observeCoBrandingLogoUrl().toList().blockingGet().map { it.orElse(null) }
        assertEquals(listOf(null, "https://logo.example/a.png"), first)

        session.account().coBrandingLogoUrl = "https://logo.example/b.png"
        val second = repository.observeCoBrandingLogoUrl().toList().blockingGet().map { it.orElse(null) }
        assertEquals(listOf("https://logo.example/a.png", "https://logo.example/b.png"), second)
    }
}
