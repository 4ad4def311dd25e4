/*
 * Checks ForegroundServiceDelegate on a bare service. The first startForeground call puts the
 * service in the foreground, marks that notification as a foreground one that cannot be cleared,
 * and calls the callback once. Later starts keep the first id and only replace the posted
 * notification. Asking for the default notification calls the callback only while the service is
 * not yet in the foreground.
 */
package net.evvotec.sip.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A service goes to the foreground once, with its notification marked ongoing; later starts only replace its notification. */
@RunWith(RobolectricTestRunner::class)
class ForegroundServiceDelegateTest {

    /**
     * A service with no behaviour of its own, so every foreground effect seen on it comes from the
     * delegate.
     */
    class PlainService : Service() {
        override fun onBind(intent: Intent?): IBinder? = null
    }

    private lateinit var callback: () -> Unit // the delegate holds its callback weakly

    /**
     * Each call builds a new Notification object, so assertSame can tell which one the service
     * ended up with.
     */
    private fun notification(): Notification =
        Notification.Builder(ApplicationProvider.getApplicationContext(), "active_call").setContentTitle("call").build()

    @Test
    fun firstStartPutsTheServiceInTheForeground() {
        val service = Robolectric.buildService(PlainService::class.java).create().get()
        var callbacks = 0
        callback = { callbacks++; Unit }
        val delegate = ForegroundServiceDelegate(service, callback)
        val shown = notification()

        delegate.startForeground(2, shown, ServiceRole.CALL)

        assertTrue(delegate.isForeground)
        assertEquals(2, shadowOf(service).lastForegroundNotificationId)
        assertSame(shown, shadowOf(service).lastForegroundNotification)
        // The flags are read from the same object the shadow reports as shown, so the delegate set
        // them on the notification it was given.
        assertTrue(shown.flags and Notification.FLAG_FOREGROUND_SERVICE != 0)
        assertTrue(shown.flags and Notification.FLAG_NO_CLEAR != 0)
        assertEquals(1, callbacks)

        // Already in the foreground: another start only replaces the foreground notification; the default one changes nothing.
        val later = notification()
        delegate.startForeground(3, later, null)
        delegate.scheduleDefaultNotification()
        // Id 2 from the first start stays the foreground id even though 3 was passed; the later
        // notification is posted under id 2 instead. The callback count staying at 1 shows that
        // scheduleDefaultNotification had no effect once the service was in the foreground.
        assertEquals(2, shadowOf(service).lastForegroundNotificationId)
        assertSame(later, shadowOf(service.getSystemService(NotificationManager::class.java)).getNotification(2))
        assertEquals(1, callbacks)
    }

    @Test
    fun beforeTheForegroundTheDefaultNotificationIsAskedFor() {
        val service = Robolectric.buildService(PlainService::class.java).create().get()
        var callbacks = 0
        callback = { callbacks++; Unit }
        val delegate = ForegroundServiceDelegate(service, callback)

        // Before any start, asking for the default notification leaves the service out of the
        // foreground and calls the callback exactly once.
        delegate.scheduleDefaultNotification()

        assertFalse(delegate.isForeground)
        assertEquals(1, callbacks)
    }
}
