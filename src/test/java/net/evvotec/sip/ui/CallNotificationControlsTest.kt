package net.evvotec.sip.ui

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import com.necam.mobileuc.R
import net.evvotec.sip.service.call.SimpleCallConnectionService
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNotificationManager

/** During a call the call service posts the ongoing-call notification with its controls; they work. */
@RunWith(SipPeerRunner::class)
class CallNotificationControlsTest {

    @get:Rule
    val peer = CallPeer("pbx.xml")

    /** The active call's notification (in place of the service's first one) offers hold and hang-up; hang-up sends a BYE. */
    @Test
    fun ongoingCallNotificationHangsUp() {
        val notifications = activeCallNotifications()
        lateinit var call: Notification
        val hold = peer.app.getString(R.string.label_hold)
        peer.await("the ongoing-call notification with hold") {
            notifications.getNotification(SimpleCallConnectionService.defaultServiceId)?.also { call = it }
                ?.actions?.any { it.title == hold } == true
        }
        call.extras.getParcelable(Notification.EXTRA_HANG_UP_INTENT, PendingIntent::class.java)!!.send()
        peer.awaitPeer("BYE sip:")
    }

    /** The notification's hold holds the call at the peer (sendonly); it then offers unhold, which resumes it (sendrecv). */
    @Test
    fun ongoingCallNotificationHoldsAndResumes() {
        val notifications = activeCallNotifications()
        fun action(label: Int) = notifications.getNotification(SimpleCallConnectionService.defaultServiceId)
            ?.actions?.firstOrNull { it.title == peer.app.getString(label) }
        peer.await("the hold action") { action(R.string.label_hold) != null }
        action(R.string.label_hold)!!.actionIntent.send()
        peer.awaitPeer("a=sendonly")
        peer.await("the unhold action") { action(R.string.label_unhold) != null }
        action(R.string.label_unhold)!!.actionIntent.send()
        peer.await("the resumed call") { peer.peerLog().substringAfterLast("a=sendonly").contains("a=sendrecv") }
    }

    /** Places a call the peer answers; the notifications the app then posts. */
    private fun activeCallNotifications(): ShadowNotificationManager {
        peer.dial(peer.mainScreen(), "200")
        peer.callScreen()
        peer.awaitPeer("ACK sip:")
        return shadowOf(peer.app.getSystemService(NotificationManager::class.java))
    }
}
