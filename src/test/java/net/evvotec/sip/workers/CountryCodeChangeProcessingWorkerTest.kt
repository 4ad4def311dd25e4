package net.evvotec.sip.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.idleUntil
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new country code in the account configuration queues the contacts' re-processing, which then stores the code. */
@RunWith(RobolectricTestRunner::class)
class CountryCodeChangeProcessingWorkerTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun newCountryCodeIsQueuedProcessedByTheWorkerAndStored() {
        session.signInWithTheApp()
        val app = CallScapeApp.instance

        // the account configuration the app fetched names another country (its id)
        app.getSharedPreferences("user_account_configuration", Context.MODE_PRIVATE).edit().putString("id", "49").apply()

        var queued: WorkInfo? = null
        idleUntil { queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("CountryCodeChangeProcessing").get().singleOrNull(); queued != null }
        assertEquals(WorkInfo.State.ENQUEUED, queued!!.state)

        // WorkManager's turn: the queued work's worker, made by the app's factory with the work's input
        val id = queued!!.id
        assertEquals(ListenableWorker.Result.success(), runWorker(CountryCodeChangeProcessingWorker::class.java, storedInput(id), id))
        assertEquals("49", CallScapeApp.appComponent.sharedPrefs().getDefaultCountryCode())
    }

    @Test
    fun contactsThatFailToProcessLeaveTheNewCountryCodeUnstored() {
        session.signInWithTheApp()
        val app = CallScapeApp.instance
        val before = CallScapeApp.appComponent.sharedPrefs().getDefaultCountryCode()
        app.getSharedPreferences("user_account_configuration", Context.MODE_PRIVATE).edit().putString("id", "49").apply()
        var queued: WorkInfo? = null
        idleUntil { queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("CountryCodeChangeProcessing").get().singleOrNull(); queued != null }

        // the contacts server can't be reached while the worker runs
        session.backend.stop()
        val id = queued!!.id
        assertEquals(ListenableWorker.Result.failure(), runWorker(CountryCodeChangeProcessingWorker::class.java, storedInput(id), id))
        assertEquals(before, CallScapeApp.appComponent.sharedPrefs().getDefaultCountryCode())
    }
}
