package net.evvotec.sip.ui

import android.view.ViewGroup
import com.necam.mobileuc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * C2, C4: calls from the signed-in app's screens, against a SIP peer on loopback (sipp) that the
 * backend's account configuration names. The host's part is played here: started services and activities
 * are run as Android would run them.
 */
@RunWith(SipPeerRunner::class)
class CallScreensTest {

    @get:Rule
    val peer = CallPeer("caller.xml", calls = 1)

    @Test
    fun incomingCallRingsOnItsScreenAndIsAnswered() {
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()

        val ringing = Robolectric.buildActivity(IncomingCallActivity::class.java, peer.awaitActivity(IncomingCallActivity::class.java))
            .setup().get()
        val glowPad = ringing.findViewById<ViewGroup>(R.id.glow_pad_view)
        glowPad.getChildAt(1).performClick()
        peer.awaitActivity(CallActivity::class.java)
        peer.await("the peer's hang-up") { !peer.sipp.isAlive }
        assertEquals(0, peer.sipp.exitValue())
        assertTrue(peer.peerLog().contains("SIP/2.0 200 OK"))
    }
}
