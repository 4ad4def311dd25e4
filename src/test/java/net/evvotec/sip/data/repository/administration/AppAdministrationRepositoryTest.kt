/*
 * Checks isUpgradeRequired against a signed-in backend session. It answers false until the
 * backend's minimum app version is raised to 3.0.0. A remote-config flag turns the check off, and
 * RemoteConfig reads that flag from shared preferences on the same session context.
 */
package net.evvotec.sip.data.repository.administration

import android.app.Application
import android.content.Context
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfig
import net.evvotec.sip.data.datasource.rest.apis.api.rx1.AppAdministrationApi
import org.junit.Rule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Whether the installed version must be upgraded, asked of the company's release channel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppAdministrationRepositoryTest {

    @get:Rule
    val session = BackendSession().signIn()
    private val remoteConfig = RemoteConfig(session.context)
    private val repository = AppAdministrationRepository(session.api(AppAdministrationApi::class.java), remoteConfig)

    @Test
    fun upgradeIsRequiredOnceTheChannelMovesPastThisVersion() {
        assertFalse(repository.isUpgradeRequired().toBlocking().value())

        session.backend.setMinimumAppVersion("3.0.0")

        assertTrue(repository.isUpgradeRequired().toBlocking().value())
    }

    @Test
    fun remoteConfigCanTurnTheCheckOff() {
        session.backend.setMinimumAppVersion("3.0.0")
        // commit writes synchronously, so the flag is in place before isUpgradeRequired reads it;
        // with the flag false, even a raised minimum version gives false.
        session.context.getSharedPreferences(RemoteConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean("upgrade_check_enabled", false).commit()

        assertFalse(repository.isUpgradeRequired().toBlocking().value())
    }
}
