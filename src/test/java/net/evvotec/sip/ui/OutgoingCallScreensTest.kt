package net.evvotec.sip.ui

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * C1: a call dialled on the signed-in app's dial pad goes through the call service to the SIP peer on loopback
 * (pbx.xml answers it), and the call screen opens.
 */
@RunWith(SipPeerRunner::class)
class OutgoingCallScreensTest {

    @get:Rule
    val peer = CallPeer("pbx.xml", calls = 2)

    @Test
    fun dialPadCallReachesThePeerAndOpensTheCallScreen() {
        peer.dial(peer.mainScreen(), "200")
        peer.awaitPeer("INVITE sip:200@")
        peer.callScreen()
        peer.awaitPeer("ACK sip:")
    }
}
