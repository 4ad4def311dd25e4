package net.evvotec.sip.gcm

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import net.evvotec.sip.ui.CallPeer
import net.evvotec.sip.ui.IncomingCallActivity
import net.evvotec.sip.ui.SipPeerRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

/**
 * With the app signed in but idle (no screen, SIP not started), an incoming-call push wakes the
 * softphone: it registers with the SIP peer on loopback (sipp) and the incoming call screen opens.
 * That call screen holds the proximity wake lock while it is shown.
 */
@RunWith(SipPeerRunner::class)
class IncomingCallPushTest {

    /** The peer is a registrar, then a caller. */
    @get:Rule
    val peer = CallPeer("caller.xml", calls = 1)

    @Test
    fun incomingCallPushRegistersTheIdleSoftphoneAndOpensTheIncomingCallScreen() {
        assertFalse(peer.peerLog().contains("REGISTER"))

        push()
        peer.awaitActivity(IncomingCallActivity::class.java)
        peer.awaitPeer("REGISTER sip:")
    }

    /** While the incoming call's screen is shown it holds the proximity wake lock, and lets it go once stopped. */
    @Test
    fun theCallScreenHoldsTheProximityWakeLockWhileShown() {
        push()
        val screen = Robolectric.buildActivity(IncomingCallActivity::class.java, peer.awaitActivity(IncomingCallActivity::class.java)).setup()

        val lock = ShadowPowerManager.getLatestWakeLock()
        assertEquals("net.evvotec.sip.call:proximity_wake_lock", shadowOf(lock).tag)
        assertTrue(lock.isHeld)
        screen.pause().stop()
        assertFalse(lock.isHeld)
    }

    /** The incoming-call push as Firebase delivers it to the app's messaging service. */
    private fun push() {
        val push = Intent(FirebaseMessagingService.ACTION_RECEIVE)
            .putExtra("google.message_id", "push-1")
            .putExtra("notification_type", "incoming_call")
            .putExtra("call_id", "call-1")
            .putExtra("caller_number", "300")
            .putExtra("caller_name", "Bob")
        Robolectric.buildService(FcmListenerService::class.java, push).create().startCommand(0, 1)
    }
}
