/*
 * Makes an active call to 200 and taps transfer. It then dials 300 on the main screen the app
 * opens and delivers the next CallActivity intent to the running call screen. The peer must then
 * receive a REFER whose Refer-To names 300.
 */
package net.evvotec.sip.ui

import android.view.View
import com.necam.mobileuc.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The call screen's transfer button picks the number on the main screen's dial pad; the peer gets the REFER. */
@RunWith(SipPeerRunner::class)
class CallTransferTest {

    @get:Rule
    val peer = CallPeer("pbx.xml")

    @Test
    fun blindTransferSendsReferToTheDialledNumber() {
        peer.dial(peer.mainScreen(), "200")
        val screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup()
        peer.awaitPeer("ACK sip:")
        peer.await("the active call on the screen") { screen.get().callFragment?.currentCall?.state == 0 }
        screen.get().findViewById<View>(R.id.call_transfer_btn).tapAsUser()
        val main = Robolectric.buildActivity(MainActivity::class.java, peer.awaitActivity(MainActivity::class.java)).setup()
        peer.dial(main.get(), "300")
        // newIntent on the same controller hands the dial pad's result to the existing call screen
        // instead of building a second one.
        screen.newIntent(peer.awaitActivity(CallActivity::class.java))
        peer.awaitPeer("REFER sip:")
        peer.awaitPeer("Refer-To: <sip:300@")
    }
}
