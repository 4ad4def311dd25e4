/*
 * A worker that does nothing and reports success every time it runs.
 */
package net.evvotec.sip.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class EmptyWorker(appContext: Context, workerParameters: WorkerParameters) :
    Worker(appContext, workerParameters) {

    override fun doWork(): Result {
        return Result.success()
    }
}
