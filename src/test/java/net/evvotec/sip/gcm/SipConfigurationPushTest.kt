/*
 * Checks that a SIP configuration push makes the app fetch its SIP configuration again. The
 * backend's SIP port is changed from 5098 to 5099 after sign-in, the push is delivered to
 * FcmListenerService, the unique refresh work it queues is run by hand, and the account's stored
 * SIP data must then hold 5099. Because the change comes after sign-in, the new port can only
 * reach the account through that refresh.
 */
package net.evvotec.sip.gcm

import android.accounts.AccountManager
import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.sip.RefreshSipConfigWorker
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.workers.runWorker
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A SIP configuration push queues the configuration's refresh, whose run stores the SIP server the administrator changed. */
@RunWith(RobolectricTestRunner::class)
class SipConfigurationPushTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun aConfigurationPushFetchesTheChangedSipServer() {
        val app = CallScapeApp.instance
        session.backend.setSipServer("127.0.0.1", 5098, "UDP")
        session.signInWithTheApp()
        fun queued() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("workForRefreshingSipConfiguration").get().singleOrNull()
        // Sign-in alone must not queue the refresh, so any refresh found later was queued by the
        // push.
        assertNull(queued())
        session.backend.setSipServer("127.0.0.1", 5099, "UDP")
        val push = Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("google.message_id", "push-3")
            .putExtra("notification_type", "sip_configuration_update")
        // create followed by startCommand drives the service the way the system does when a push
        // is delivered.
        Robolectric.buildService(FcmListenerService::class.java, push).create().startCommand(0, 1)

        var refresh: WorkInfo? = null
        idleUntil { refresh = queued(); refresh != null }
        // Runs the worker under the queued work's own id, as WorkManager would on its turn.
        runWorker(RefreshSipConfigWorker::class.java, id = refresh!!.id)
        fun stored() = AccountManager.get(app).getUserData(CallScapeApp.getAccount(), "net.evvotec.sip.auth.SETTING_SIP_ACCOUNT_DATA")
        // The account data is read again on each poll, since the stored value can change after the
        // worker returns.
        assertTrue(idleUntil { stored()?.contains("5099") == true })
    }
}
