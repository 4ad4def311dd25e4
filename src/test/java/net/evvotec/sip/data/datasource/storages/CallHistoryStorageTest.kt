/*
 * Checks that CallHistoryStorage's prefs read and write call-history values through SharedPrefs on
 * the Robolectric application context. Each test checks a default value, writes a value and reads
 * it back.
 */
package net.evvotec.sip.data.datasource.storages

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.data.datasource.storages.preferences.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The call history's preferences (tab, unseen missed calls) kept through CallHistoryStorage. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallHistoryStorageTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Built once per test; the first test builds a second storage to read the same preferences.
     */
    private val storage = CallHistoryStorage(SharedPrefs(context))

    @Test
    fun missedCallsCountIsStoredAndReset() {
        assertEquals(0, storage.prefs.getMissedCallsCount())
        storage.prefs.setMissedCallsCount(3)
        // A second CallHistoryStorage over new SharedPrefs reads 3, so the count lives in the
        // shared preferences, not in the storage object.
        assertEquals(3, CallHistoryStorage(SharedPrefs(context)).prefs.getMissedCallsCount())
        // Reset brings the count back to the 0 seen before any write.
        storage.prefs.resetMissedCallsCount()
        assertEquals(0, storage.prefs.getMissedCallsCount())
    }

    @Test
    fun callsTabIsEmptyUntilChosen() {
        // With nothing chosen, the tab state reads as an empty string, not null, unlike the search
        // query checked at the end.
        assertEquals("", storage.prefs.getCallsTabState())
        storage.prefs.setCallsTabState("MISSED")
        assertEquals("MISSED", storage.prefs.getCallsTabState())
        assertNull(storage.prefs.getSearchQuery())
    }
}
