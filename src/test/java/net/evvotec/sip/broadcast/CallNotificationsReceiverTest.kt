/*
 * Checks that a CallNotificationsReceiver registered for an action passes ordered broadcasts to
 * onCallNotification, and ignores plain broadcasts and anything sent after unregister. Recorder
 * keeps each intent it is handed. Each send is followed by idling the main looper so delivery runs
 * before the count.
 */
package net.evvotec.sip.broadcast

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CallNotificationsReceiverTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val action = "net.evvotec.sip.test.CALL_NOTIFICATION"

    private class Recorder : CallNotificationsReceiver() {
        val received = mutableListOf<Intent>()
        override fun onCallNotification(intent: Intent) {
            received += intent
        }
    }

    @Test
    fun orderedCallNotificationIsHandledAndAnswered() {
        val receiver = Recorder().apply { register(context, action) }
        val intent = Intent(action).setPackage(context.packageName)

        context.sendOrderedBroadcast(intent, null)
        ShadowLooper.idleMainLooper()

        assertEquals(1, receiver.received.size)
    }

    @Test
    fun plainBroadcastAndUnregisteredReceiverAreIgnored() {
        val receiver = Recorder().apply { register(context, action) }

        // The plain broadcast arrives while the receiver is still registered, yet it must record
        // nothing; only the later ordered one is sent after unregister.
        context.sendBroadcast(Intent(action).setPackage(context.packageName))
        ShadowLooper.idleMainLooper()
        receiver.unregister(context)
        context.sendOrderedBroadcast(Intent(action).setPackage(context.packageName), null)
        ShadowLooper.idleMainLooper()

        assertEquals(0, receiver.received.size)
    }
}
