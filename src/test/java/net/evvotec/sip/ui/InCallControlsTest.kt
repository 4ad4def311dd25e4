package net.evvotec.sip.ui

import android.view.View
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.domain.interactors.softphone.SoftphoneDispatcher
import net.evvotec.sip.ui.fragments.CallFragment
import net.evvotec.sip.ui.fragments.DialPadFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * The call screens' controls against the SIP peer on loopback (pbx.xml answers the app's call and
 * takes INFO, re-INVITEs and BYE; declined.xml calls the app); each checks what the peer receives or the
 * screen shows.
 */
@RunWith(SipPeerRunner::class)
class InCallControlsTest {

    private lateinit var peer: CallPeer
    private lateinit var screen: ActivityController<CallActivity>
    private val call: CallFragment get() = screen.get().callFragment!!

    /** CallPeer signs in with a BackendSession of its own (not a rule), so the presenter store is reset here. */
    @Before
    fun setUp() = forgetPresenters()

    @After
    fun tearDown() = peer.close()

    /** The main screen once SIP is registered (as CallPeer.mainScreen), kept as a controller for later intents. */
    private fun main(): ActivityController<MainActivity> {
        peer = CallPeer("pbx.xml")
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        val softphone = CallScapeApp.getUserSessionManager().getUserComponent()!!.getSoftphoneController() as SoftphoneDispatcher
        peer.await("the registration") { softphone.getState() == 2 }
        return main
    }

    private fun openCallScreen() {
        screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup()
    }

    /** Dials 200 on the dial pad and waits until the peer has the answer acknowledged and the call screen has the call. */
    private fun activeCall(main: ActivityController<MainActivity> = main()) {
        peer.dial(main.get(), "200")
        openCallScreen()
        peer.awaitPeer("ACK sip:")
        peer.await("the call on the screen") { call.currentCall != null }
    }

    private fun tap(id: Int) = screen.get().findViewById<View>(id).tapAsUser()

    private fun selected(id: Int) = screen.get().findViewById<View>(id).isSelected

    @Test
    fun declineOnTheRingingScreenSends603() {
        peer = CallPeer("declined.xml", calls = 1)
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        val ringing = Robolectric.buildActivity(IncomingCallActivity::class.java, peer.awaitActivity(IncomingCallActivity::class.java))
            .setup().get()
        ringing.tap(R.string.call_decline)
        peer.await("the peer's end") { !peer.sipp.isAlive }
        assertEquals(0, peer.sipp.exitValue())
    }

    @Test
    fun hangUpSendsByeAndClosesTheScreen() {
        activeCall()
        tap(R.id.call_hang_up_btn)
        peer.awaitPeer("BYE sip:")
        peer.await("the call screen closing") { screen.get().isFinishing }
    }

    @Test
    fun holdSendsSendonlyAndResumeSendrecv() {
        activeCall()
        tap(R.id.call_hold_btn)
        peer.awaitPeer("a=sendonly")
        peer.await("the held call on the screen") { call.currentCall?.state == 5 && selected(R.id.call_hold_btn) }
        tap(R.id.call_hold_btn)
        peer.await("the resumed call") {
            call.currentCall?.state == 0 && peer.peerLog().substringAfterLast("a=sendonly").contains("a=sendrecv")
        }
    }

    /** The mute button stops the microphone to the call in the stack (and shows it); unmute links it again. */
    @Test
    fun muteShowsOnTheMuteButton() {
        activeCall()
        peer.await("the microphone to the call") { peer.micTo().isNotEmpty() }
        tap(R.id.call_mute_btn)
        peer.await("the muted microphone on the screen") { selected(R.id.call_mute_btn) && peer.micTo().isEmpty() }
        tap(R.id.call_mute_btn)
        peer.await("the unmuted microphone") { !selected(R.id.call_mute_btn) && peer.micTo().isNotEmpty() }
    }

    @Test
    fun keypadDigitsGoToThePeer() {
        activeCall()
        tap(R.id.call_keypad_btn)
        idleUntil { call.childFragmentManager.findFragmentByTag(DialPadFragment.TAG)?.view != null }
        val keypad = call.childFragmentManager.findFragmentByTag(DialPadFragment.TAG)!!.requireView()
        keypad.findViewById<View>(R.id.fiveBtn).tapAsUser()
        keypad.findViewById<View>(R.id.poundBtn).tapAsUser()
        peer.awaitPeer("Signal=5")
        peer.awaitPeer("Signal=#")
    }

    /** The number with its digits as the contact screen hands them back to the main screen. */
    @Test
    fun digitsAfterTheNumberAreSentOnceTheCallIsUp() {
        main().get().notifyCallStateChanged("200", "12")
        openCallScreen()
        peer.awaitPeer("Signal=2")
        val log = peer.peerLog()
        assertTrue(log.indexOf("ACK sip:") < log.indexOf("Signal=1"))
    }
}
