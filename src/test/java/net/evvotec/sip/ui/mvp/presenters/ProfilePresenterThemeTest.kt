/*
 * Checks the profile presenter's theme picker. Opening it publishes a picker config in the
 * presenter's state, and choosing an index stores it in SharedPrefs, sets AppCompat's default
 * night mode and clears the picker. The presenter is built with no view and given a real
 * ThemeInteractor over real preferences. idle runs the main looper in short rounds until the
 * expected change appears.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.data.datasource.storages.preferences.SharedPrefs
import net.evvotec.sip.data.repository.settings.theme.ThemeInteractor
import net.evvotec.sip.domain.model.settings.theme.Theme
import net.evvotec.sip.ui.mvp.views.ThemeSwitcherConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** P (theme): the profile screen's theme picker lists the themes and the choice is stored and applied. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfilePresenterThemeTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val prefs = SharedPrefs(context)
    private val themes = ThemeInteractor(prefs)
    private val presenter = ProfilePresenter(null).also {
        it.themeInteractor = themes
        it.context = context
    }

    /**
     * Up to 200 rounds of idling with 20 ms sleeps, about four seconds at most. It returns without
     * failing and leaves the asserts to report a timeout.
     */
    private fun idle(until: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun pickedThemeIsStoredAndApplied() {
        presenter.onSwitchThemeClick()
        idle { presenter.state.value.themeSwitcherConfig != null }
        assertEquals(
            ThemeSwitcherConfig(0, arrayListOf("System default", "Light", "Dark")),
            presenter.state.value.themeSwitcherConfig
        )

        // Index 2 is "Dark" in the listed order, so night mode YES and a stored mode of 2 are
        // expected.
        presenter.onThemeSelected(2)
        idle { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }

        assertNull(presenter.state.value.themeSwitcherConfig)
        assertEquals(2, prefs.getThemeMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(Theme.Dark, themes.getCurrentTheme().blockingGet().get())
        // a new picker opens on the stored choice
        presenter.onSwitchTheme()
        idle { presenter.state.value.themeSwitcherConfig != null }
        assertEquals(2, presenter.state.value.themeSwitcherConfig!!.currentThemeIndex)
    }
}
