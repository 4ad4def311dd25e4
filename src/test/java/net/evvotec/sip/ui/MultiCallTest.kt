package net.evvotec.sip.ui

import android.view.View
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.sip.SipManager
import net.evvotec.sip.sip.usip.USipManager
import net.evvotec.sip.ui.fragments.CallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * Two calls from the call screen against the SIP peer on loopback (pbx.xml answers each call and takes
 * re-INVITEs, REFER and BYE); each checks what the peer receives or the screen shows.
 */
@RunWith(SipPeerRunner::class)
class MultiCallTest {

    @get:Rule
    val peer = CallPeer("pbx.xml")

    private lateinit var screen: ActivityController<CallActivity>
    private val call: CallFragment get() = screen.get().callFragment!!
    private var first = -1

    /** Calls 200, holds it by adding a call, calls 201; returns once the screen shows 201 answered. */
    private fun twoCalls() {
        peer.dial(peer.mainScreen(), "200")
        screen = Robolectric.buildActivity(CallActivity::class.java, peer.awaitActivity(CallActivity::class.java)).setup()
        peer.await("the first call active") { call.currentCall?.state == 0 }
        first = call.currentCallId
        tap(R.id.call_add_btn)
        val main = Robolectric.buildActivity(MainActivity::class.java, peer.awaitActivity(MainActivity::class.java)).setup()
        peer.dial(main.get(), "201")
        back(peer.awaitActivity(CallActivity::class.java))
        peer.await("the second call active on the screen") { call.currentCallId != first && call.currentCall?.state == 0 }
    }

    /** The call screen brought back with [intent]: as on Android, onNewIntent comes between onPause and onResume. */
    private fun back(intent: android.content.Intent) {
        screen.pause().newIntent(intent).resume()
    }

    private fun tap(id: Int) = screen.get().findViewById<View>(id).tapAsUser()

    private fun enabled(id: Int) = screen.get().findViewById<View>(id).isEnabled

    /** What the peer received after [mark] (a length of the log). */
    private fun since(mark: Int) = peer.peerLog().substring(mark)

    /** The second call shows as active on the call screen, the first one held (sendonly) before it was dialled. */
    @Test
    fun secondCallIsActiveWhileTheFirstIsHeld() {
        twoCalls()
        assertTrue(peer.peerLog().substringBefore("INVITE sip:201@").contains("a=sendonly"))
        assertTrue(enabled(R.id.call_merge_btn))
    }

    /** Merge joins both calls in a conference (the held one resumed); split holds the current call again. */
    @Test
    fun mergeThenSplit() {
        twoCalls()
        var mark = peer.peerLog().length
        tap(R.id.call_merge_btn)
        peer.await("the conference on the screen") { enabled(R.id.call_split_btn) && since(mark).contains("a=sendrecv") }
        mark = peer.peerLog().length
        tap(R.id.call_split_btn)
        peer.await("the split call held on the screen") {
            call.currentCall?.state == 5 && !enabled(R.id.call_split_btn) && since(mark).contains("a=sendonly")
        }
    }

    /** Ending the conference hangs up both calls and ends the conference. */
    @Test
    fun endingTheConferenceHangsUpBoth() {
        twoCalls()
        tap(R.id.call_merge_btn)
        peer.await("the conference on the screen") { enabled(R.id.call_split_btn) }
        val mark = peer.peerLog().length
        tap(R.id.call_hang_up_btn)
        peer.await("two BYEs") { since(mark).split("BYE sip:").size == 3 }
        peer.await("the call screen closing") { screen.get().isFinishing }
        // the SIP manager's conference ended too (a later merge starts a new one)
        val user = CallScapeApp.getUserSessionManager().getUserComponent()!!
        val sip = SipManager(peer.app, user.getSoftphoneController() as SipManager.ICallback).also(user::injectSipManager).sipManager
        val active = USipManager::class.java.getDeclaredField("conferenceActive").apply { isAccessible = true }
        peer.await("the conference ended") { !active.getBoolean(sip) }
    }

    /** In a conference, muting the current call stops the microphone to both calls of the conference. */
    @Test
    fun muteInTheConferenceMutesBothCalls() {
        twoCalls()
        tap(R.id.call_merge_btn)
        peer.await("the conference with the microphone to both calls") { enabled(R.id.call_split_btn) && peer.micTo().size == 2 }
        tap(R.id.call_mute_btn)
        peer.await("the microphone to no call") { peer.micTo().isEmpty() }
    }

    /** Transfer with a second call refers the current call to the other one (REFER with Replaces). */
    @Test
    fun transferJoinsTheTwoCalls() {
        twoCalls()
        tap(R.id.call_transfer_btn)
        peer.awaitPeer("REFER sip:")
        val refer = peer.peerLog().substringAfter("REFER sip:")
        assertTrue(refer.substringBefore("Content-Length").contains("Replaces"))
        assertEquals(1, refer.split("Refer-To:").size - 1)
    }

    /** The calls list, opened from the call screen's name, reads the held call's state from the app's strings and switches to the held call (resumed, the other one held). */
    @Test
    fun heldCallPickedFromTheListBecomesCurrent() {
        twoCalls()
        val mark = peer.peerLog().length
        tap(R.id.call_name)
        val list = Robolectric.buildActivity(ConversationsActivity::class.java, peer.awaitActivity(ConversationsActivity::class.java)).setup().get()
        lateinit var held: View
        peer.await("the held call listed") {
            list.window.decorView.allViews().firstOrNull { it.id == R.id.conversation_unhold && it.isShown }?.also { held = it.parent as View } != null
        }
        assertEquals(list.getString(R.string.call_status_on_hold), held.findViewById<TextView>(R.id.conversation_state).text.toString())
        held.tapAsUser()
        back(peer.awaitActivity(CallActivity::class.java))
        peer.await("the first call current and active again") {
            call.currentCallId == first && call.currentCall?.state == 0 && since(mark).contains("a=sendrecv")
        }
    }
}
