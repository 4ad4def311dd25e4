package net.evvotec.sip.ui.fragments

import android.view.View
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.ui.CallPeer
import net.evvotec.sip.ui.SipPeerRunner
import net.evvotec.sip.ui.tapAsUser
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * A live call dialled on the main screen is handed to the user's carrier (mobile) number from the
 * call screen: the SIP peer on loopback (sipp, pbx.xml) is asked to transfer the call there (REFER).
 */
@RunWith(SipPeerRunner::class)
class SwitchToCarrierCallTest {

    @get:Rule
    val peer = CallPeer("pbx.xml", calls = 2)

    @Test
    fun liveCallIsTransferredToTheCarrierNumber() {
        CallScapeApp.appComponent.globalStorage().setSwitchToCarrierPhoneNumber("+12025550147")
        peer.dial(peer.mainScreen(), "200")
        peer.awaitPeer("INVITE sip:200@")
        val call = peer.callScreen()
        peer.awaitPeer("ACK sip:")
        peer.await("the active call on the screen") { call.callFragment?.currentCall?.state == 0 }

        call.findViewById<View>(R.id.call_switch_to_carrier_btn).tapAsUser()
        peer.awaitPeer("REFER sip:")
        assertTrue(peer.peerLog().substringAfter("REFER sip:").contains("Refer-To: <sip:+12025550147@"))
    }
}
