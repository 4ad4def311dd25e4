package net.evvotec.sip.domain.interactors.releasenotes

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.data.datasource.storages.GlobalStorage
import net.evvotec.sip.data.repository.settings.SystemSettingsRepository
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The main screen shows the running version's release notes once, until the version changes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReleaseNotesInteractorTest {

    @Test
    fun notesOfTheRunningVersionShowOnceThenStayQuiet() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val storage = GlobalStorage(context)
        val current = ReleaseNotes(SystemSettingsRepository.APP_VERSION_CODE, listOf("New main screen"))
        val interactor = ReleaseNotesInteractor(
            listOf(ReleaseNotes(1, listOf("old")), current),
            SystemSettingsRepository(context, storage),
            storage
        )

        // First start: the current version's notes, and the version is recorded.
        assertEquals(current, interactor.loadReleaseNotes().toBlocking().value())
        // Once shown and marked, the same version gives nothing.
        interactor.saveReleaseNotes(current).await()
        assertEquals(ReleaseNotes.EMPTY, interactor.loadReleaseNotes().toBlocking().value())

        // An earlier version recorded: the running version's notes show again.
        storage.putValue(IReleaseNotesPreferences.LAST_SHOWN_RELEASE_VERSION, 1)
        assertEquals(current, interactor.loadReleaseNotes().toBlocking().value())
    }
}
