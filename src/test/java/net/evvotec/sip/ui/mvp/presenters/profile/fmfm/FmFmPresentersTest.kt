/*
 * Runs the FMFM ring settings presenter and the FMFM settings presenter against a signed-in
 * backend session. Both interactors are built directly on an FmFmSettingsRepository and assigned
 * by hand. The views write each call into shown under a short key, and the transitions count
 * closes. idle pumps the main looper until a condition holds, because repository answers arrive on
 * another scheduler. Saved values are read back through otherDevice, so a check reflects what the
 * server holds, not the presenter's memory.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.fmfm

import android.app.Application
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.apiV2.FmFmSettingsApi
import net.evvotec.sip.data.model.fmfm.mapper.FmFmSettingsMapper
import net.evvotec.sip.data.repository.settings.FmFmSettingsRepository
import net.evvotec.sip.domain.interactors.profile.fmfm.FmFmRingSettingsInteractor
import net.evvotec.sip.domain.interactors.profile.fmfm.FmFmSettingsInteractor
import net.evvotec.sip.domain.model.settings.FmFmRingSettings.RingOrder
import net.evvotec.sip.domain.model.settings.FmFmSettings
import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmRingSettingsScreenTransitions
import net.evvotec.sip.ui.mvp.transitions.profile.fmfm.ProfileFmFmSettingsScreenTransitions
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmRingSettingsView
import net.evvotec.sip.ui.mvp.views.profile.fmfm.IFmFmSettingsView
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The FMFM screens read and save the ring settings and the forward timeout on the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FmFmPresentersTest {

    /**
     * Declared first because property initialisers run in order, and the ones below call voiceApi
     * on an already signed-in session.
     */
    @get:Rule
    val session = BackendSession().signIn()
    private val repository = FmFmSettingsRepository(session.voiceApi(FmFmSettingsApi::class.java), FmFmSettingsMapper())
    /**
     * A missing key means the view was never called. Later calls overwrite earlier values.
     */
    private val shown = mutableMapOf<String, Any?>()
    private var closed = 0

    /** A second device of the same user: it reads what the server holds. */
    private fun otherDevice() = FmFmSettingsRepository(session.voiceApi(FmFmSettingsApi::class.java), FmFmSettingsMapper())

    private fun idle(until: () -> Boolean) {
        // The limit is 1000 rounds of 20 ms, about 20 s. If the condition never holds it returns
        // quietly and the next assertion reports the failure.
        repeat(1000) { // the repository answers on the io scheduler: room for a busy machine
            ShadowLooper.idleMainLooper()
            if (until()) return
            Thread.sleep(20)
        }
    }

    private val ringView = object : IFmFmRingSettingsView {
        override fun setRingDuration(ringDuration: Long) { shown["duration"] = ringDuration }
        override fun setRingDurationEnabled(enabled: Boolean) { shown["durationEnabled"] = enabled }
        override fun setRingOrder(ringOrder: RingOrder) { shown["order"] = ringOrder }
        override fun showRingDurationChooserDialog(ringDuration: Long) { shown["chooser"] = ringDuration }
        override fun showSavingProgressDialog() { shown["progress"] = true }
        override fun hideSavingProgressDialog() { shown["progress"] = false }
        override fun notifyRingSettingsSavingFailed() { shown["failed"] = true }
    }

    @Test
    fun ringOrderAndDurationAreSavedToTheServer() {
        // The collaborators are set by hand and isInjected is marked, in place of injection.
        val presenter = FmFmRingSettingsPresenter(null).also {
            it.fmfmRingSettingsInteractor = FmFmRingSettingsInteractor(repository)
            it.transitions = object : ProfileFmFmRingSettingsScreenTransitions {
                override fun closeCurrent() { closed++ }
            }
            it.isInjected = true
        }
        presenter.attachView(ringView)
        // A fresh account reads Simultaneous order, a 20 duration and an enabled duration row.
        idle { shown.containsKey("duration") }
        assertEquals(RingOrder.Simultaneous, shown["order"])
        assertEquals(20L, shown["duration"])
        assertEquals(true, shown["durationEnabled"])

        // The duration chooser opens when asked, and a view made again (a turned screen) does not open it by itself.
        presenter.onRingDurationClicked()
        idle { shown.containsKey("chooser") }
        // Detaching and destroying, then attaching again, recreates the view. The chooser key is
        // cleared so only a new call could set it.
        presenter.detachView(ringView)
        presenter.destroyView(ringView)
        shown.remove("chooser")
        presenter.attachView(ringView)
        assertFalse(shown.containsKey("chooser"))

        presenter.onRingDurationChosen(35)
        idle { shown["duration"] == 35L }
        presenter.onRingOrderSequentialClicked()
        // Choosing sequential order disables the duration row, which is what the wait watches for.
        idle { shown["durationEnabled"] == false }
        presenter.onSaveBtnClicked()
        idle { closed == 1 }

        assertEquals(1, closed)
        // Progress is hidden again once the save has closed the screen.
        assertEquals(false, shown["progress"])
        val server = otherDevice().getFmFmSettings(true).blockingGet().ringSettings
        assertEquals(RingOrder.Sequential, server.ringOrder)
        assertEquals(35L, server.ringDuration)
    }

    private lateinit var view: IFmFmSettingsView // Moxy holds attached views weakly

    @Test
    fun forwardTimeoutIsShownChosenAndSaved() {
        // Assigned from settingsHolder after loading, because inside the view the parameter of
        // setFmFmSettings shadows this name.
        var settings: FmFmSettings? = null
        view = object : IFmFmSettingsView {
            override fun hideSavingProgressDialog() { shown["progress"] = false }
            override fun notifyForwardTimeoutSavingFailed() { shown["failed"] = true }
            override fun setAddRulesOptions(addRulesEnabled: Boolean, addRulesVisible: Boolean) { shown["addRules"] = addRulesEnabled }
            override fun setFmFmSettings(settings: FmFmSettings) { settingsHolder[0] = settings }
            override fun setForwardTimeout(timeout: Long) { shown["timeout"] = timeout }
            override fun showFmFmSettingsLoadingError(errorVisible: Boolean) { shown["error"] = errorVisible }
            override fun showForwardTimeoutChooserDialog(timeout: Long, timeoutRange: IntRange) { shown["chooser"] = timeout to timeoutRange }
            override fun showSavingProgressDialog() { shown["progress"] = true }
            override fun updateLoadingState(loading: Boolean) { shown["loading"] = loading }
        }
        val presenter = FmFmSettingsPresenter(null).also {
            it.fmfmSettingsInteractor = FmFmSettingsInteractor(repository)
            it.transitions = object : ProfileFmFmSettingsScreenTransitions {
                override fun openRule(type: FmFmSettings.Rule.Type) {}
                override fun openAddRule() {}
                override fun openPhonesRingSettings() {}
                override fun exit() {}
            }
            it.isInjected = true
        }
        presenter.attachView(view)
        // Loading reported false marks the end of the first load from the server.
        idle { shown["loading"] == false }
        settings = settingsHolder[0]
        // A fresh account has no rules and a 20 forward timeout.
        assertEquals(0, settings!!.rules.size)
        assertEquals(20L, settings.forwardTimeout)
        assertEquals(true, shown["addRules"])

        presenter.onForwardTimeoutChosen(30)
        idle { shown["timeout"] == 30L }
        // Choosing a timeout saves it at once, with no save button, and a second device reads 30.
        assertEquals(30L, otherDevice().getForwardTimeout().blockingGet())
        assertFalse(shown.containsKey("failed"))

        presenter.onForwardTimeoutClicked()
        idle { shown.containsKey("chooser") }
        // The chooser receives the current 30 and the range 5..60.
        assertEquals(30L to (5..60), shown["chooser"])

        // the server refuses a timeout out of its range: the screen says so and keeps the old one
        presenter.onForwardTimeoutChosen(500)
        idle { shown.containsKey("failed") }
        assertTrue(shown["failed"] as Boolean)
        // The server still holds 30 after the refused 500.
        assertEquals(30L, otherDevice().getForwardTimeout().blockingGet())
    }

    /**
     * One-slot holder written by setFmFmSettings. Its place after the tests does not matter, since
     * every property is initialised when the test instance is built.
     */
    private val settingsHolder = arrayOfNulls<FmFmSettings>(1)
}
