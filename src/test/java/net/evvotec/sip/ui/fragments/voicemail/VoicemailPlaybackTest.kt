package net.evvotec.sip.ui.fragments.voicemail

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInToTheMainScreen
import net.evvotec.sip.ui.idleUntil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Rule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** V2, V3: a voicemail opened in the voicemail section is played from the server and its transcription shown. */
@RunWith(RobolectricTestRunner::class)
class VoicemailPlaybackTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun openedVoicemailPlaysItsRecordingAndShowsItsTranscription() {
        val played = mutableListOf<DataSource>()
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource -> played += source; ShadowMediaPlayer.MediaInfo(1000, 0) }
        val id = session.backend.depositVoicemail(session.user, "+15550001", "Bob", 30, "call me back", byteArrayOf(5, 6, 7))
        val main = session.signInToTheMainScreen()
        idleUntil { main.mainFragment != null }
        main.mainFragment!!.showContentFragment(VoicemailFragment.TAG)
        fun section() = main.mainFragment?.childFragmentManager?.fragments?.filterIsInstance<VoicemailFragment>()?.firstOrNull()
        fun list() = section()?.view?.findViewById<RecyclerView>(R.id.list)
        idleUntil { (list()?.adapter?.itemCount ?: 0) > 0 }
        val list = list()!!.apply { measure(1080 or (1 shl 30), 1920 or (1 shl 30)); layout(0, 0, 1080, 1920) }

        list.getChildAt(0).performClick()
        idleUntil { played.isNotEmpty() && list.getChildAt(0).findViewById<TextView>(R.id.transcription).text.isNotEmpty() }

        assertEquals("call me back", list.getChildAt(0).findViewById<TextView>(R.id.transcription).text.toString())
        // the recording the player was given, fetched with the voice token the player sends
        val address = "https://api.voice.example/legacy/voice/voiceMails/getRecordContent?VoiceMailID=$id"
        assertEquals(DataSource.toDataSource(session.hosts.resolve(address)), played.single())
        val request = Request.Builder().url(session.hosts.resolve(address))
            .header("Authorization", "Bearer " + CallScapeApp.tokenProvider().getToken("scope.voice")).build()
        assertArrayEquals(byteArrayOf(5, 6, 7), OkHttpClient().newCall(request).execute().body!!.bytes())
    }
}
