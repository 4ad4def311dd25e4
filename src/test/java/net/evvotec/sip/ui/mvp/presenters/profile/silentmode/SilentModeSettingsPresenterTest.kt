/*
 * Builds SilentModeSettingsPresenter by hand on a SilentModeSettingsInteractor. The interactor
 * joins a SilentModeRepository and a HuntGroupsRepository, both on a signed-in backend session.
 * The view writes each render into shown, a save failure sets savingFailed and the close
 * transition sets closed. Tests edit settings through the interactor, re-render through the
 * presenter, save, and then read the account's silentMode JSON on the backend. idle pumps the main
 * looper a fixed number of times rather than waiting on a condition.
 */
package net.evvotec.sip.ui.mvp.presenters.profile.silentmode

import android.app.Application
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.rest.apis.apiV2.SilentModeApi
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.storages.GlobalStorage
import net.evvotec.sip.data.datasource.storages.HuntGroupsStorage
import net.evvotec.sip.data.datasource.storages.SilentModeStorage
import net.evvotec.sip.data.model.settings.huntgroups.HuntGroupsDataMapper
import net.evvotec.sip.data.repository.settings.HuntGroupsRepository
import net.evvotec.sip.data.repository.settings.silentmode.SilentModeEventTimesCalculator
import net.evvotec.sip.data.repository.settings.silentmode.SilentModeRepository
import net.evvotec.sip.domain.interactors.profile.silentmode.SilentModeSettingsInteractor
import net.evvotec.sip.ui.mvp.model.settings.SettingsDataMapper
import net.evvotec.sip.ui.mvp.transitions.profile.silentmode.SilentModeSettingsTransitions
import net.evvotec.sip.ui.mvp.views.ISilentModeView
import net.evvotec.sip.utils.time.TimeZoneWrapper
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The silent mode screen edits the settings and saves them to the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SilentModeSettingsPresenterTest {

    /**
     * Declared first so the session is signed in before the repositories below call voiceApi.
     */
    @get:Rule
    val session = BackendSession().signIn()
    private val repository = SilentModeRepository(
        SilentModeStorage(session.context),
        Schedulers.computation().createWorker(),
        session.voiceApi(SilentModeApi::class.java),
        SilentModeEventTimesCalculator(),
        TimeZoneWrapper()
    )
    private val huntGroups = HuntGroupsRepository(
        session.voiceApi(VoiceV2Api::class.java),
        HuntGroupsStorage(GlobalStorage(session.context)),
        HuntGroupsDataMapper()
    )
    /**
     * The presenter and the test share this interactor, so the test's edits are the presenter's
     * settings.
     */
    private val interactor = SilentModeSettingsInteractor(repository, huntGroups)

    private val shown = mutableMapOf<String, Any?>()
    private var closed = false
    private var savingFailed = false

    private val view = object : ISilentModeView {
        override fun hideSavingProgressDialog() { shown["progress"] = false }
        override fun notifySettingsSavingFailed() { savingFailed = true }
        override fun setEventsDescription(eventsDescription: String?) { shown["events"] = eventsDescription }
        override fun setExceptionsDescription(exceptionsDescription: String?) { shown["exceptions"] = exceptionsDescription }
        override fun setSaveOptionEnabled(isEnabled: Boolean) { shown["save"] = isEnabled }
        override fun setScheduleDescription(scheduleDescription: String?) { shown["schedule"] = scheduleDescription }
        override fun setScheduleEnabled(isEnabled: Boolean) { shown["scheduleOn"] = isEnabled }
        override fun setSilentModeEnabled(isEnabled: Boolean) { shown["on"] = isEnabled }
        override fun setSilentModeScheduleShown(isShown: Boolean) { shown["scheduleShown"] = isShown }
        override fun showEventsSelector(eventsSelection: BooleanArray?) { shown["selector"] = eventsSelection?.toList() }
        override fun showSavingProgressDialog() { shown["progress"] = true }
        override fun showSilentModeWarning() { shown["warning"] = true }
        override fun updateActivityTitle(title: Int) { shown["title"] = title }
    }

    /**
     * The collaborators are set by hand and isInjected is marked, in place of injection.
     */
    private val presenter = SilentModeSettingsPresenter(null).also {
        it.silentModeSettingsInteractor = interactor
        it.dataMapper = SettingsDataMapper(session.context)
        it.transitions = object : SilentModeSettingsTransitions {
            override fun openScheduleSettings() {}
            override fun goBack() {}
            override fun close() { closed = true }
        }
        it.isInjected = true
    }

    private fun idle() {
        // 20 rounds of 20 ms pump the main looper for about 400 ms, and it ends then whatever has
        // finished.
        repeat(20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun editedSettingsAreShownAndSavedToTheServer() {
        presenter.attachView(view)
        idle()
        assertEquals(false, shown["on"])
        assertEquals(true, shown["scheduleShown"])
        // Save starts disabled on an unchanged fresh account. Events start as "All".
        assertEquals(false, shown["save"])
        assertEquals("All", shown["events"])

        // the screen's switches: silent mode on, a schedule (the default one), chats held back only
        interactor.setSilentModeEnabled(true)
        // Turning the schedule on returns true, unlike turning it off, which the last test checks.
        assertTrue(interactor.updateScheduleEnabled(true))
        // Four event slots with only the second set. The view then describes the events as
        // "Chats", and the server stores ["chats"].
        interactor.updateEvents(booleanArrayOf(false, true, false, false))
        // Renders the interactor's edited settings into the view so the assertions below see them.
        presenter.renderSettings(interactor.settings)
        assertEquals(true, shown["on"])
        assertEquals(true, shown["scheduleOn"])
        assertEquals("Chats", shown["events"])
        assertEquals(true, shown["save"])
        // The default schedule's description names Monday.
        assertTrue((shown["schedule"] as String).contains("Mon"))

        presenter.onSaveButtonClicked()
        idle()

        assertTrue(closed)
        assertFalse(savingFailed)
        val server = session.account().silentMode
        assertEquals(listOf("chats"), server.getAsJsonArray("events").map { it.asString })
        // The default schedule's start is 18 hours in milliseconds: 18 × 3,600,000 = 64,800,000.
        assertEquals(18 * 3_600_000L, server.getAsJsonObject("schedule").get("start").asLong)
        assertEquals(
            listOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY),
            server.getAsJsonObject("schedule").getAsJsonArray("days").map { it.asInt }.sorted()
        )
        assertTrue(interactor.settings.isSaved)
        // After the save, the settings are marked saved and the repository reports silent mode on.
        assertTrue(repository.isSilentModeEnabled())
    }

    @Test
    fun leavingWithoutSavingDropsTheEdits() {
        presenter.attachView(view)
        idle()
        interactor.setSilentModeEnabled(true)
        interactor.updateScheduleEnabled(true)
        assertFalse(interactor.settings.isSaved)

        // Drops the unsaved edits, back to the fresh account's state.
        interactor.resetChanges()

        assertFalse(interactor.settings.enabled)
        assertNull(interactor.settings.schedule)
        // Nothing was ever saved, so the backend account holds no silentMode object.
        assertNull(session.account().silentMode)
        // turning the schedule off never offers its settings
        assertFalse(interactor.updateScheduleEnabled(false))
    }

    @Test
    fun huntGroupLoginIsAskedFromTheServer() {
        // The user is made a member of one hunt group on the backend. The interactor's answer
        // comes from the server.
        session.backend.addHuntGroup(session.user, "hg-1", "Support")
        assertTrue(interactor.isLoggedInToAnyHuntGroup().blockingGet())
    }
}
