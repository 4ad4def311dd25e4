package net.evvotec.sip.sync

import android.os.Looper
import com.google.gson.JsonParser
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.failure
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.domain.interactors.sync.SyncAdapterInteractor
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** After the credential sign-in the contacts sync Android runs (directory, then favorites/PPNs, personal, bridges) completes and fills the store. */
@RunWith(RobolectricTestRunner::class)
class SyncAdapterTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun syncAfterTheCredentialSignInCompletesAndFillsTheStore() {
        session.backend.addUser("bob", "secret-2", "2002")
        session.account().favorites["bob"] = JsonParser.parseString("""{"id":"bob","type":"user"}""").asJsonObject
        session.signInWithTheApp()

        // What the adapter the sync service holds does when Android runs it on its sync thread.
        val adapter = SyncAdapter(CallScapeApp.instance, CallScapeApp.getUserSessionManager())
        var error: Throwable? = null
        val sync = Thread {
            CallScapeApp.getUserSessionManager().getUserComponent()!!.injectSyncAdapter(adapter)
            error = adapter.syncAdapterInteractor.performSync(false).failure()
        }.apply { start() }
        while (sync.isAlive) { shadowOf(Looper.getMainLooper()).idle(); sync.join(20) }

        assertNull(error?.stackTraceToString(), error)
        val bob = (adapter.syncAdapterInteractor as SyncAdapterInteractor).contactRepository.getContactById("bob@chat.local").blockingGet()
        assertEquals("bob", bob.id)
    }
}
