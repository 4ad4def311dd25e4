/*
 * Walks from the profile to call settings and on to the ringtone picker in a ProfileActivity,
 * previews one ringtone through the picker's view model and checks the MediaPlayer it creates. The
 * preview must reach the Started state for that URI with a looping player in STARTED. Pausing and
 * stopping the activity must release the player and set the state to Stopped.
 */
package net.evvotec.sip.utils.io

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.fragments.SelectRingtoneFragment
import net.evvotec.sip.ui.fragments.SettingsFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.model.ringtones.Started
import net.evvotec.sip.ui.mvp.model.ringtones.Stopped
import net.evvotec.sip.ui.screen
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The ringtone screen previews a ringtone in a loop until the screen is left. */
@RunWith(RobolectricTestRunner::class)
class RingtonePlaybackTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun aRingtoneIsPreviewedInALoopAndStopsWhenTheScreenIsLeft() {
        // Robolectric's MediaPlayer needs media info for each data source; this gives every source
        // a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        session.signInWithTheApp()
        val controller = Robolectric.buildActivity(ProfileActivity::class.java, Intent(session.context, ProfileActivity::class.java)).setup()
        val activity = controller.get()
        // Each screen call fetches the fragment the flow should now show, so these steps follow
        // the real navigation order.
        activity.screen<ProfileFragment>().transitions.openCallSettings()
        activity.screen<SettingsFragment>()
        activity.findViewById<View>(R.id.pref_general_ringtone).performClick()
        val ringtones = activity.screen<SelectRingtoneFragment>()
        // Any content URI works, since the shadow player answers every source.
        val ringtone = Uri.parse("content://media/internal/audio/media/7")

        ringtones.viewModel.togglePlayback(ringtone)
        // Playback starts asynchronously, so the state is polled until it names this URI.
        idleUntil { ringtones.viewModel.state.value.ringtonePlaybackState == Started(ringtone) }
        // The player exists only while playback runs; after stopping, the same property reads
        // null.
        val player = ringtones.player.mediaPlayer as MediaPlayer
        idleUntil { shadowOf(player).state == ShadowMediaPlayer.State.STARTED }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        assertTrue(player.isLooping)

        // Leaving the screen releases the player at once, so no polling is needed.
        controller.pause().stop()
        assertNull(ringtones.player.mediaPlayer)
        assertEquals(Stopped, ringtones.viewModel.state.value.ringtonePlaybackState)
    }
}
