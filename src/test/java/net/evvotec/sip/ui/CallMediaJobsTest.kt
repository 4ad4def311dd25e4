package net.evvotec.sip.ui

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.dialogs.ActiveCallStatisticsDialog
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The call's media as the app sets it up, against the SIP peer on loopback (pbx.xml answers the
 * app's call): the codecs of the offer the peer gets, the speaker button routing the audio, and the statistics
 * the SDK collects from the stack's audio stream shown from the call screen's status line.
 */
@RunWith(SipPeerRunner::class)
class CallMediaJobsTest {

    @get:Rule
    val peer = CallPeer("pbx.xml")

    private fun activeCall(): CallActivity {
        peer.dial(peer.mainScreen(), "200")
        val screen = peer.callScreen()
        peer.awaitPeer("ACK sip:")
        peer.await("the call on the screen") { screen.callFragment?.currentCall != null }
        return screen
    }

    /** The app's codec list (Opus, G.722, PCMU, G.729, PCMA when the account names none) is the offer's order. */
    @Test
    fun offerListsTheAppsCodecsInOrder() {
        activeCall()
        val offer = peer.peerLog().substringAfter("INVITE sip:200@")
        assertTrue(offer, offer.contains("RTP/AVP 96 9 0 18 8 101"))
        assertTrue(offer.indexOf("a=rtpmap:96 opus/48000/2") < offer.indexOf("a=rtpmap:8 PCMA/8000"))
    }

    /** The stand-in's stream sends and receives with no loss or delay, so the E-model MOS is above 4. */
    @Test
    fun statusLineOpensTheCallsStatistics() {
        val screen = activeCall()
        screen.findViewById<View>(R.id.call_status).tapAsUser()
        val call = screen.callFragment!!
        idleUntil { call.childFragmentManager.findFragmentByTag(ActiveCallStatisticsDialog.TAG)?.view != null }
        val text = call.childFragmentManager.findFragmentByTag(ActiveCallStatisticsDialog.TAG)!!.requireView()
            .findViewById<TextView>(R.id.statistics_text)
        peer.await("the statistics in the dialog") { text.text.contains("avg MOS: 4.") }
        assertTrue(text.text.toString(), Regex("sip max stats \\[[1-9]").containsMatchIn(text.text))
    }

    @Test
    fun speakerButtonSwitchesTheRouteAndBack() {
        val screen = activeCall()
        val audio = peer.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val speaker = screen.findViewById<View>(R.id.call_speaker_btn)
        speaker.tapAsUser()
        peer.await("the speaker route") { audio.isSpeakerphoneOn && speaker.isSelected }
        speaker.tapAsUser()
        peer.await("the earpiece route") { !audio.isSpeakerphoneOn && !speaker.isSelected }
    }
}
