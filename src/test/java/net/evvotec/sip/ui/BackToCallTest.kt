/*
 * Runs two call scenarios against the pbx.xml SIP peer, which the CallPeer rule starts and signs
 * in before each test. The first test dials 200, waits for the ACK and the call fragment's current
 * call, then taps the main screen's back-to-call bar and checks the call screen that reopens. The
 * second test stops both activities and, after a wall-clock wait, searches the peer's message log
 * for a hang-up or an unregistration.
 */
package net.evvotec.sip.ui

import android.view.View
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.domain.interactors.softphone.SoftphoneDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * During a call the main screen's back-to-call bar shows and leads back to the call screen, which names the callee.
 * A call in progress keeps its registration and goes on while the app is in the background.
 */
@RunWith(SipPeerRunner::class)
class BackToCallTest {

    @get:Rule
    val peer = CallPeer("pbx.xml")

    @Test
    fun backToCallBarReopensTheCallScreen() {
        val main = peer.mainScreen()
        peer.dial(main, "200")
        // The call screen is built from the intent the app started, so it is launched the way
        // Android would launch it.
        val screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup()
        peer.awaitPeer("ACK sip:")
        peer.await("the active call") { screen.get().callFragment?.currentCall?.state == 0 }
        val bar = main.findViewById<View>(R.id.back_to_call_layout)
        peer.await("the back-to-call bar") { bar.visibility == View.VISIBLE }
        bar.tapAsUser()
        val again = peer.callScreen()
        val name = again.findViewById<TextView>(R.id.call_name)
        peer.await("the call on the screen") { again.callFragment?.currentCall?.state == 0 }
        assertEquals("200", name.text.toString())
    }

    @Test
    fun callGoesOnWhileTheAppIsInTheBackground() {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        val softphone = CallScapeApp.getUserSessionManager().getUserComponent()!!.getSoftphoneController() as SoftphoneDispatcher
        peer.await("the registration") { softphone.getState() == 2 }
        peer.dial(main.get(), "200")
        val screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup()
        peer.await("the active call") { screen.get().callFragment?.currentCall?.state == 0 }

        screen.pause().stop()
        main.pause().stop()
        // The 7 s deadline fits inside await's 30 s limit. While await waits, it keeps running
        // services and the main looper, so the app's background work goes on.
        val end = System.currentTimeMillis() + 7_000
        peer.await("7 s in the background") { System.currentTimeMillis() > end }
        // A BYE would end the call, and an Expires: 0 header would drop the registration. Either
        // one in the log fails the test.
        assertFalse(peer.peerLog().contains("BYE sip:") || peer.peerLog().contains("Expires: 0"))
        assertEquals(2, softphone.getState())
    }
}
