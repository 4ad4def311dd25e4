/*
 * Listens for the MediaPlayer the app creates when declined.xml makes its one incoming call. A
 * volume-down key on the ringing screen must take that player to END. Declining the call then lets
 * sipp finish and exit.
 */
package net.evvotec.sip.ui

import android.media.MediaPlayer
import android.view.KeyEvent
import com.necam.mobileuc.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** An incoming call rings (the device ringtone plays) until the volume key silences it; the call itself rings on. */
@RunWith(SipPeerRunner::class)
class CallRingerTest {

    @get:Rule
    val peer = CallPeer("declined.xml", calls = 1)

    @Test
    fun volumeKeySilencesTheRingtone() {
        var player: MediaPlayer? = null
        // Every data source gets an empty MediaInfo, so the shadow player can be prepared and
        // started without real media.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // Each new player overwrites the previous one, so the last player created is the one
        // checked.
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        val ringing = Robolectric.buildActivity(IncomingCallActivity::class.java, peer.awaitActivity(IncomingCallActivity::class.java))
            .setup().get()
        peer.await("the ringtone") { player?.let { shadowOf(it).state } == ShadowMediaPlayer.State.STARTED }
        ringing.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        // END is the shadow state after release(), so this requires the player to be released, not
        // only paused.
        peer.await("the silenced ringtone") { shadowOf(player!!).state == ShadowMediaPlayer.State.END }
        ringing.tap(R.string.call_decline)
        // With calls = 1, sipp exits once its single call is done.
        peer.await("the peer's end") { !peer.sipp.isAlive }
    }
}
