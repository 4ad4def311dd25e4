package net.evvotec.sip.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * A call dialled on the signed-in app's dial pad goes through the call service to the SIP peer on loopback
 * (pbx.xml answers it), and the call screen opens, for each call of the session; a call history row calls its
 * number back.
 */
@RunWith(SipPeerRunner::class)
class OutgoingCallScreensTest {

    @get:Rule
    val peer = CallPeer("pbx.xml", calls = 3)

    /** After the first call is hung up (its call service stops itself and is destroyed), the second opens its own call screen. */
    @Test
    fun dialPadCallsInARowReachThePeerAndOpenTheirCallScreens() {
        val main = peer.mainScreen()
        peer.dial(main, "200")
        peer.awaitPeer("INVITE sip:200@")
        val first = peer.callScreen()
        peer.awaitPeer("ACK sip:")
        peer.await("the call on the screen") { first.callFragment?.currentCall?.state == 0 }
        first.findViewById<View>(R.id.call_hang_up_btn).tapAsUser()
        peer.awaitPeer("BYE sip:")
        main.onBackPressedDispatcher.onBackPressed() // from the dial pad to the main screen
        peer.await("the main screen") { main.findViewById<View>(R.id.floating_action_btn)?.isShown == true }

        peer.dial(main, "201")
        peer.awaitPeer("INVITE sip:201@")
        val second = peer.callScreen()
        peer.await("the second call on its screen") { second.callFragment?.currentCall?.phoneNumber == "201" }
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
