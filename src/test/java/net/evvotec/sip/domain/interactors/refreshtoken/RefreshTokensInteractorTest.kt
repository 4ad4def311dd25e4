/*
 * Checks token refresh in two steps. First, a saved feature tree that turns on
 * features.refreshToken is written before sign-in. The test then polls WorkManager until the
 * unique work "workForRefreshingTokenWithType_scope.sts" appears and expects it ENQUEUED. Second,
 * it builds WorkerParameters by hand with the token type and inline executors and asks the app's
 * own worker factory for a RefreshTokenWorker. Running doWork synchronously must succeed and leave
 * a token for "scope.sts" that differs from the one held before.
 */
package net.evvotec.sip.domain.interactors.refreshtoken

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.io.File
import java.util.UUID
import java.util.concurrent.Executor
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.workers.RefreshTokenWorker
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The signed-in session schedules the token refresh, and the worker the app's factory makes renews the token. */
@RunWith(RobolectricTestRunner::class)
class RefreshTokensInteractorTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun sessionSchedulesTheRefreshAndTheWorkerRenewsTheToken() {
        // the feature tree this device saved, with the token refresh on (the bundled default is not in this build)
        File(CallScapeApp.instance.filesDir, "features.json").writeText(
            """{"enabled":true,"version":7,"featureSet":{"features.refreshToken":{"enabled":true,"version":0,"featureSet":{}}}}"""
        )
        // The feature file must exist before sign-in so the refresh feature is already on when the
        // session starts.
        session.signInWithTheApp()

        val work = WorkManager.getInstance(CallScapeApp.instance)
        var scheduled: List<WorkInfo> = emptyList()
        // Up to 400 rounds of 50 ms, about 20 s. Each round idles the main looper so posted
        // scheduling can run, then breaks on the first non-empty result. If the work never
        // appears, single() below fails on the empty list.
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            scheduled = work.getWorkInfosForUniqueWork("workForRefreshingTokenWithType_scope.sts").get()
            if (scheduled.isNotEmpty()) break
            Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.single().state)

        val held = CallScapeApp.tokenProvider().getToken("scope.sts")
        // Runs each task on the calling thread, so both the background executor and the task
        // executor in the parameters work inline and doWork finishes before the assertions.
        val direct = Executor { it.run() }
        // The input carries only KEY_TOKEN_TYPE. Both updaters throw through error, so the test
        // fails if the worker reports progress or asks to run in the foreground.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.Builder().putString(RefreshTokenWorker.KEY_TOKEN_TYPE, "scope.sts").build(),
            emptyList(), WorkerParameters.RuntimeExtras(), 0, direct, WorkManagerTaskExecutor(direct),
            CallScapeApp.instance.workManagerConfiguration.workerFactory,
            ProgressUpdater { _, _, _ -> error("unused") }, ForegroundUpdater { _, _, _ -> error("unused") }
        )
        // Created through the app's configured factory so the worker gets the dependencies the app
        // supplies; the cast to Worker lets doWork be called directly.
        val worker = CallScapeApp.instance.workManagerConfiguration.workerFactory
            .createWorker(CallScapeApp.instance, RefreshTokenWorker::class.java.name, params) as Worker

        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        // held was read before doWork, so inequality shows the worker stored a new token.
        assertNotEquals(held, CallScapeApp.tokenProvider().getToken("scope.sts"))
    }
}
