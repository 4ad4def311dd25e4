package net.evvotec.sip.ui

import android.app.Notification
import android.app.NotificationManager
import android.app.Person
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.syncContacts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Calls from the signed-in app's screens, against a SIP peer on loopback (sipp) that the
 * backend's account configuration names. The host's part is played here: started services and activities
 * are run as Android would run them.
 */
@RunWith(SipPeerRunner::class)
class CallScreensTest {

    @get:Rule
    val peer = CallPeer("caller.xml", calls = 1)

    @Test
    fun incomingCallRingsOnItsScreenAndIsAnswered() {
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()

        val ringing = Robolectric.buildActivity(IncomingCallActivity::class.java, peer.awaitActivity(IncomingCallActivity::class.java))
            .setup().get()
        ringing.tap(R.string.call_answer)
        val screen = peer.callScreen()
        val status = screen.findViewById<TextView>(R.id.call_status)
        peer.await("the answered call on the call screen") { status.text == screen.getString(R.string.notification_active_call) }
        assertFalse(screen.isFinishing)
        peer.await("the peer's hang-up") { !peer.sipp.isAlive }
        assertEquals(0, peer.sipp.exitValue())
        assertTrue(peer.peerLog().contains("SIP/2.0 200 OK"))
    }

    /** The ringing notification and the call screen name the caller as the contacts know the number; the status line is readable. */
    @Test
    fun callIsNamedByTheCallersContact() {
        peer.session.backend.addUser("mira", "secret-2", "300")
        syncContacts()
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        val ringing = Robolectric.buildActivity(IncomingCallActivity::class.java, peer.awaitActivity(IncomingCallActivity::class.java)).setup().get()
        val notifications = shadowOf(peer.app.getSystemService(NotificationManager::class.java))
        val caller = peer.app.getString(R.string.notification_call_text2, "mira", "300")
        peer.await("the caller's contact in the ringing notification") {
            notifications.allNotifications.any { it.extras.getParcelable(Notification.EXTRA_CALL_PERSON, Person::class.java)?.name == caller }
        }

        ringing.tap(R.string.call_answer)
        val screen = peer.callScreen()
        val name = screen.findViewById<TextView>(R.id.call_name)
        val status = screen.findViewById<TextView>(R.id.call_status)
        peer.await("the active call") { status.text == screen.getString(R.string.notification_active_call) }
        assertEquals(screen.getString(R.string.label_contact_with_cname, "mira", "300"), name.text.toString())
    }
}
