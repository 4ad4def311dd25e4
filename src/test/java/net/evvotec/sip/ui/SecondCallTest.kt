package net.evvotec.sip.ui

import android.view.View
import com.necam.mobileuc.R
import net.evvotec.sip.ui.fragments.CallFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * A second call added from the call screen ("add call" opens the main screen, its dial pad places the
 * call), against the SIP peer on loopback (pbx.xml answers each call and takes the re-INVITE that holds the first).
 */
@RunWith(SipPeerRunner::class)
class SecondCallTest {

    private lateinit var peer: CallPeer
    private lateinit var screen: ActivityController<CallActivity>
    private val call: CallFragment get() = screen.get().callFragment!!

    /** CallPeer signs in with a BackendSession of its own (not a rule), so the presenter store is reset here. */
    @Before
    fun setUp() {
        forgetPresenters()
        peer = CallPeer("pbx.xml")
    }

    @After
    fun tearDown() = peer.close()

    @Test
    fun addCallHoldsTheFirstCallAndDialsTheSecond() {
        peer.dial(peer.mainScreen(), "200")
        screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup()
        peer.await("the active call on the screen") { call.currentCall?.state == 0 }
        screen.get().findViewById<View>(R.id.call_add_btn).tapAsUser()
        val main = Robolectric.buildActivity(MainActivity::class.java, peer.awaitActivity(MainActivity::class.java)).setup()
        peer.dial(main.get(), "201")
        screen.newIntent(peer.awaitActivity(CallActivity::class.java))
        peer.await("both calls on the screen, the second answered") {
            screen.get().findViewById<View>(R.id.call_merge_btn).isEnabled &&
                peer.peerLog().substringAfter("INVITE sip:201@", "").contains("ACK sip:")
        }
        assertTrue(peer.peerLog().substringBefore("INVITE sip:201@").contains("a=sendonly"))
    }
}
