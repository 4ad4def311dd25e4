package net.evvotec.sip.ui

import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * C1: a call dialled on the signed-in app's dial pad goes through the call service to the SIP peer on loopback
 * (pbx.xml answers it), and the call screen opens; a call history row calls its number back.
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

    @Test
    fun callHistoryRowCallsItsNumberBack() {
        peer.session.backend.logCall(peer.session.user, "call-1", "Missed", "+15550177", "Caller", System.currentTimeMillis() - 60_000, 30)
        val main = peer.mainScreen()
        val row = { main.mainFragment?.childFragmentManager?.fragments?.filterIsInstance<CallHistoryFragment>()?.firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(0)?.itemView }
        peer.await("the call history row") { row()?.hasOnClickListeners() == true }
        row()!!.tapAsUser()
        peer.awaitPeer("INVITE sip:+15550177@")
    }
}
