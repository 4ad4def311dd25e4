package net.evvotec.sip.gcm

import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executors
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.ui.CallPeer
import net.evvotec.sip.ui.SipPeerRunner
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * B2: once SIP is registered the push registration is queued; the token worker the app's factory makes
 * sends the device's token to the server (users/subscribeToPush) and, as the periodic run, queues the next refresh.
 */
@RunWith(SipPeerRunner::class)
class PushTokenRegistrationTest {

    @get:Rule
    val peer = CallPeer("registrar.xml")

    private fun queued(name: String): WorkInfo? {
        var info: WorkInfo? = null
        idleUntil { info = WorkManager.getInstance(peer.app).getWorkInfosForUniqueWork(name).get().firstOrNull(); info != null }
        return info
    }

    @Test
    fun registeredPhoneQueuesThePushRegistrationAndTheTokenIsSentAndRefreshed() {
        peer.mainScreen()
        assertTrue(queued("FcmRegistrationWorker") != null)
        // Play services is not on this device: the registration ends without sending (it runs here or stays queued)
        idleUntil { queued("FcmRegistrationWorker")!!.state.isFinished }

        // WorkManager's turn for the periodic token work: its worker, made by the app's factory
        val background = Executors.newSingleThreadExecutor()
        val input = Data.Builder().putBoolean("sendOnlyIfNewToken", false).putBoolean("periodicWork", true).build()
        val factory = peer.app.workManagerConfiguration.workerFactory
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, background,
            WorkManagerTaskExecutor(background), factory,
            ProgressUpdater { _, _, _ -> error("unused") }, ForegroundUpdater { _, _, _ -> error("unused") }
        )
        val result = factory.createWorkerWithDefaultFallback(peer.app, SubscribePushTokenWorker::class.java.name, params)!!.startWork()
        idleUntil { result.isDone }

        assertEquals(ListenableWorker.Result.success(), result.get())
        // the server took the token (users/subscribeToPush answered), so the device counts as registered
        val storage = CallScapeApp.appComponent.globalStorage()
        assertTrue(!storage.getPushToken().isNullOrEmpty())
        assertTrue(storage.isFcmRegistered())
        assertEquals(WorkInfo.State.ENQUEUED, queued("periodicSendPushTokenWorker")!!.state)
        background.shutdown()
    }
}
