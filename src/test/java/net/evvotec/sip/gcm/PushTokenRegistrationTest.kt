package net.evvotec.sip.gcm

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.ui.CallPeer
import net.evvotec.sip.ui.SipPeerRunner
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.workers.runWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Once SIP is registered the push registration is queued; the token worker the app's factory makes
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
        val input = Data.Builder().putBoolean("sendOnlyIfNewToken", false).putBoolean("periodicWork", true).build()
        assertEquals(ListenableWorker.Result.success(), runWorker(SubscribePushTokenWorker::class.java, input))
        // the server took the token (users/subscribeToPush answered), so the device counts as registered
        val storage = CallScapeApp.appComponent.globalStorage()
        assertTrue(!storage.getPushToken().isNullOrEmpty())
        assertTrue(storage.isFcmRegistered())
        assertEquals(WorkInfo.State.ENQUEUED, queued("periodicSendPushTokenWorker")!!.state)
    }
}
