/*
 * Delivers a missed-call FCM push to FcmListenerService after sign-in, then waits for a
 * notification on the "messages" channel. MainActivity is started with the Intent saved in that
 * notification's content PendingIntent. The test then reads the FROM parameter from the
 * presenter's analytics storage and expects NOTIFICATION.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import android.app.NotificationManager
import android.content.Intent
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValues
import com.google.firebase.messaging.FirebaseMessagingService
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.gcm.FcmListenerService
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A missed-call push posts a notification; tapping it opens the main screen, which records the notification as the launch source. */
@RunWith(RobolectricTestRunner::class)
class MissedCallNotificationTapTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun tappedMissedCallNotificationOpensTheMainScreenAsItsSource() {
        session.signInWithTheApp()
        val push = Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("google.message_id", "push-1")
            .putExtra("notification_type", "missed_call").putExtra("caller", "+15550177").putExtra("callee", "100")
        // The push is handed to onStartCommand as a started service would receive it.
        Robolectric.buildService(FcmListenerService::class.java, push).create().startCommand(0, 1)
        val notifications = shadowOf(CallScapeApp.instance.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.any { it.channelId == "messages" } }

        // The shadow exposes the Intent wrapped in the PendingIntent. single() fails if more than
        // one "messages" notification was posted.
        val tap = shadowOf(notifications.allNotifications.single { it.channelId == "messages" }.contentIntent).savedIntent
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()

        assertEquals(ParamValues.NOTIFICATION, main.mainActivityPresenter.analyticsParametersStorage.parametersStorage.getParameter(ParamNames.FROM))
    }
}
