package net.evvotec.sip.ui

import android.view.View
import com.necam.mobileuc.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** C23: during a call the main screen's back-to-call bar shows and leads back to the call screen. */
@RunWith(SipPeerRunner::class)
class BackToCallTest {

    @get:Rule
    val peer = CallPeer("pbx.xml")

    @Test
    fun backToCallBarReopensTheCallScreen() {
        val main = peer.mainScreen()
        peer.dial(main, "200")
        val screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup()
        peer.awaitPeer("ACK sip:")
        peer.await("the active call") { screen.get().callFragment?.currentCall?.state == 0 }
        val bar = main.findViewById<View>(R.id.back_to_call_layout)
        peer.await("the back-to-call bar") { bar.visibility == View.VISIBLE }
        bar.performClick()
        peer.awaitActivity(CallActivity::class.java)
    }
}
