/*
 * Test helpers that use WorkManager's parts directly. runWorker makes a worker through the factory
 * of the app's WorkManager configuration, starts it and blocks until it has a result. storedInput
 * reads back the input Data that WorkManager saved for a work id.
 */
package net.evvotec.sip.workers

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertTrue

/** Runs [worker] as WorkManager would: made by the factory of the app's WorkManager configuration for the work [id]; returns its result. */
fun runWorker(worker: Class<out ListenableWorker>, input: Data = Data.EMPTY, id: UUID = UUID.randomUUID()): ListenableWorker.Result {
    val app = CallScapeApp.instance
    val factory = app.workManagerConfiguration.workerFactory
    // Each call gets a fresh single-thread executor as the worker's background executor, and it is
    // shut down once the result is read.
    val background = Executors.newSingleThreadExecutor()
    val params = WorkerParameters(
        id, input, emptyList(), WorkerParameters.RuntimeExtras(), 0, background, WorkManagerTaskExecutor(background),
        factory, ProgressUpdater { _, _, _ -> error("unused") }, ForegroundUpdater { _, _, _ -> error("unused") }
    )
    // createWorkerWithDefaultFallback asks the app's factory first and falls back to building the
    // class by reflection when the factory returns null. The assertion then fails on null or on a
    // worker of another class.
    val made = factory.createWorkerWithDefaultFallback(app, worker.name, params)
    assertTrue(worker.isInstance(made))
    // startWork is called directly, so WorkManager's scheduling and constraints play no part.
    val result = made!!.startWork()
    // idleUntil waits until the future is done, so the get below returns at once; its one-second
    // limit is only a bound.
    idleUntil { result.isDone }
    return result.get(1, TimeUnit.SECONDS).also { background.shutdown() }
}

/** The input WorkManager stored for the work [id]. */
fun storedInput(id: UUID): Data = Executors.newSingleThreadExecutor().let { background ->
    background.submit<Data> { WorkManagerImpl.getInstance(CallScapeApp.instance).workDatabase.workSpecDao().getWorkSpec(id.toString())!!.input }
        .get().also { background.shutdown() }
}
