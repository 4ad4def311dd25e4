/*
 * Checks that a voicemail push, delivered to FcmListenerService after the app is signed in, ends
 * in a posted notification whose text names the caller by the caller_name extra, not by the
 * number.
 */
package net.evvotec.sip.gcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A voicemail push reaching the push service posts the voicemail notification, naming the caller. */
@RunWith(RobolectricTestRunner::class)
class VoicemailPushTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun aVoicemailPushPostsTheVoicemailNotificationWithTheCaller() {
        session.signInWithTheApp()
        val push = Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("google.message_id", "push-vm")
            .putExtra("notification_type", "voicemail").putExtra("voicemail_id", "7")
            .putExtra("caller", "+15550177").putExtra("caller_name", "Ann Lee")
        // create followed by startCommand drives the service the way the system does when a push
        // is delivered.
        Robolectric.buildService(FcmListenerService::class.java, push).create().startCommand(0, 1)
        val notifications = shadowOf(CallScapeApp.instance.getSystemService(NotificationManager::class.java))

        // The test expects the voicemail notification under id 6 and polls, because posting it may
        // happen after startCommand has returned.
        assertTrue(idleUntil { notifications.getNotification(6) != null })
        val text = notifications.getNotification(6).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        // The text is passed as the failure message so a wrong wording appears in the report; only
        // the start is checked, so anything after the caller's name may vary.
        assertTrue(text, text.startsWith("New voicemail from Ann Lee"))
    }
}
