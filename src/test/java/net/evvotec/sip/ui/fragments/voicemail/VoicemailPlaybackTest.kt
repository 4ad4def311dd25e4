/*
 * Runs voicemail tests against the signed-in main screen and a test backend that holds the
 * deposited voicemails. open() signs in, taps the voicemail tab and keeps the RecyclerView in
 * list. After that, names(), row() and pick() read and act on the rows, so every test must call
 * open() first. The outcomes are checked both on screen and on the server: playback goes through
 * the player shadow, deletion through a direct HTTP fetch of the recording, and blocking through
 * the blocked-numbers API.
 */
package net.evvotec.sip.ui.fragments.voicemail

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInToTheMainScreen
import net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.confirmDialog
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.tapAsUser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Rule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The voicemail tab opened from the main screen: a voicemail played, marked read, deleted, its caller blocked. */
@RunWith(RobolectricTestRunner::class)
class VoicemailPlaybackTest {

    @get:Rule
    val session = BackendSession()
    /**
     * Set by open(). Reading either field earlier throws, because they are lateinit.
     */
    private lateinit var main: MainActivity
    private lateinit var list: RecyclerView

    @Test
    fun openedVoicemailPlaysItsRecordingShowsItsTranscriptionAndIsRead() {
        val played = mutableListOf<DataSource>()
        // Each DataSource the media player is given is recorded, and the player reports a 1000 ms
        // duration. This lets the test see exactly which address playback used.
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource -> played += source; ShadowMediaPlayer.MediaInfo(1000, 0) }
        // depositVoicemail returns the voicemail's id, which goes into the recording's address.
        // Here the arguments give caller name Bob, 30 as the duration, the transcription text and
        // a three-byte recording.
        val id = session.backend.depositVoicemail(session.user, "+15550001", "Bob", 30, "call me back", byteArrayOf(5, 6, 7))
        open("Bob")
        // An unread voicemail shows its name in bold.
        assertEquals(Typeface.BOLD, row("Bob").findViewById<TextView>(R.id.name).typeface?.style)

        tap(row("Bob"))
        // Both must happen: playback started with a source, and the transcription was filled in.
        idleUntil { played.isNotEmpty() && row("Bob").findViewById<TextView>(R.id.transcription).text.isNotEmpty() }

        assertEquals("call me back", row("Bob").findViewById<TextView>(R.id.transcription).text.toString())
        // the recording the player was given, fetched with the voice token the player sends
        val address = "https://api.voice.example/legacy/voice/voiceMails/getRecordContent?VoiceMailID=$id"
        // hosts.resolve maps the public address onto the test backend. The player must have been
        // given exactly one source, and it must be that address.
        assertEquals(DataSource.toDataSource(session.hosts.resolve(address)), played.single())
        // Fetching the same address with the voice token returns the deposited bytes 5, 6, 7.
        assertArrayEquals(byteArrayOf(5, 6, 7), fetch(address).body!!.bytes())
        // marked read on the server: the list, loaded again, shows it read
        assertTrue(idleUntil { row("Bob").findViewById<TextView>(R.id.name).typeface?.style != Typeface.BOLD })
    }

    @Test
    fun aVoicemailDeletedFromItsMenuAndConfirmedLeavesTheListAndTheServer() {
        val id = session.backend.depositVoicemail(session.user, "+15550001", "Bob", 30, null, ByteArray(4))
        session.backend.depositVoicemail(session.user, "+15550002", "Carol", 12, null, ByteArray(4))
        // The list is expected to show Carol above Bob, the later deposit first.
        open("Carol", "Bob")

        pick("Bob", R.string.voicemail_action_delete)
        main.confirmDialog(R.string.dialog_button_delete)

        assertTrue(idleUntil { names() == listOf("Carol") })
        // Once deleted, the recording's address answers 404.
        assertEquals(404, fetch("https://api.voice.example/legacy/voice/voiceMails/getRecordContent?VoiceMailID=$id").code)
    }

    @Test
    fun aDeleteTheServerRefusesIsReportedAndTheListStays() {
        session.backend.depositVoicemail(session.user, "+15550004", "Eve", 7, null, ByteArray(4))
        open("Eve")
        // Revoking the tokens after the list has loaded makes the delete request fail. The app
        // then shows the update-failed toast and leaves the row in place.
        session.backend.revokeTokens()

        pick("Eve", R.string.voicemail_action_delete)
        main.confirmDialog(R.string.dialog_button_delete)

        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.voicemails_update_failed) })
        assertEquals(listOf("Eve"), names())
    }

    @Test
    fun blockingTheCallerFromTheMenuReachesTheServerAndIsConfirmed() {
        session.backend.depositVoicemail(session.user, "+15550003", "Dan", 5, null, ByteArray(4))
        open("Dan")

        pick("Dan", R.string.label_block_number)
        main.confirmDialog(android.R.string.ok)

        // A separate sign-in gives an API client for reading the first 100 blocked numbers
        // straight from the server.
        val onServer = session.signIn().api(BlockedPhoneNumberApi::class.java).getBlockedPhoneNumbers(0, 100).blockingGet()
        assertEquals(listOf("+15550003"), onServer.blockedPhoneNumbers.map { it.phoneNumber })
    }

    /** Signs in, taps the voicemail tab and waits for the list to show [names]. */
    private fun open(vararg names: String) {
        main = session.signInToTheMainScreen()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        // The voicemail tab is found by its title rather than by its position, then tapped through
        // its item view.
        tap(navigation.findViewById(navigation.menu.children.first { it.title == main.getString(R.string.main_section_voicemails) }.itemId))
        fun section() = main.mainFragment?.childFragmentManager?.fragments?.filterIsInstance<VoicemailFragment>()?.firstOrNull()
        idleUntil { section()?.view != null }
        list = section()!!.requireView().findViewById(R.id.list)
        // Waits until the rows match the names given, in order, so every later lookup sees the
        // loaded list.
        assertTrue(idleUntil { names() == names.toList() })
    }

    /** The names the laid-out list shows, top down. */
    private fun names(): List<String> {
        // Both specs are EXACTLY (1 shl 30) at 1080 × 1920. Measuring and laying out each time
        // makes the RecyclerView create rows for its current data, and without it children can be
        // empty or stale.
        list.measure(1080 or (1 shl 30), 1920 or (1 shl 30)); list.layout(0, 0, 1080, 1920)
        return list.children.map { it.findViewById<TextView>(R.id.name).text.toString() }.toList()
    }

    /**
     * names() is called only for its layout side effect. Then the first laid-out row showing the
     * name is returned, which throws if no row matches.
     */
    private fun row(name: String): View = names().let { list.children.first { it.findViewById<TextView>(R.id.name).text == name } }

    private fun tap(view: View) = view.tapAsUser()

    /** Long-presses [name]'s row and picks [label] in the menu it shows. */
    private fun pick(name: String, label: Int) {
        // A long press on a shown row opens its popup menu, which the popup shadow then exposes as
        // the latest one.
        row(name).run { assertTrue(isShown); performLongClick() }
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = popup.menu.children.first { it.title == main.getString(label) }
        assertTrue(shadowOf(popup).isShowing && item.isVisible && item.isEnabled)
        // performIdentifierAction runs the item's handler as a tap would. It is only reached after
        // the checks that the popup is showing and the item is visible and enabled.
        popup.menu.performIdentifierAction(item.itemId, 0)
    }

    /**
     * Calls the address on the test host with the app's current token for scope.voice. The call
     * runs synchronously, so the response code or body can be checked straight away.
     */
    private fun fetch(address: String) = OkHttpClient().newCall(Request.Builder().url(session.hosts.resolve(address))
        .header("Authorization", "Bearer " + CallScapeApp.tokenProvider().getToken("scope.voice")).build()).execute()
}
