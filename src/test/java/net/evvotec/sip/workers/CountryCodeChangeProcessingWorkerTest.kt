package net.evvotec.sip.workers

import android.content.Context
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executors
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.idleUntil
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** B5: a new country code in the account configuration queues the contacts' re-processing, which then stores the code. */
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
        val background = Executors.newSingleThreadExecutor()
        val input = background.submit<Data> {
            WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(queued!!.id.toString())!!.input
        }.get()
        val factory = app.workManagerConfiguration.workerFactory
        val params = WorkerParameters(
            queued!!.id, input, emptyList(), WorkerParameters.RuntimeExtras(), 0, background, WorkManagerTaskExecutor(background),
            factory, ProgressUpdater { _, _, _ -> error("unused") }, ForegroundUpdater { _, _, _ -> error("unused") }
        )
        val result = factory.createWorkerWithDefaultFallback(app, CountryCodeChangeProcessingWorker::class.java.name, params)!!.startWork()
        idleUntil { result.isDone }

        assertEquals(ListenableWorker.Result.success(), result.get())
        assertEquals("49", CallScapeApp.appComponent.sharedPrefs().getDefaultCountryCode())
        background.shutdown()
    }
}
