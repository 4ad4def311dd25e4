/*
 * Starts MainActivity with an ACTION_CALL intent carrying the number 2002, after granting the
 * runtime permissions the flow may ask for and signing in. With the line not registered, the call
 * is refused. The test waits for a toast and compares it with the not-registered message formatted
 * with the number.
 */
package net.evvotec.sip.utils.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.idleUntil
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A call handed to the main screen is checked first; while the SIP line is not registered it is not placed and the user is told. */
@RunWith(RobolectricTestRunner::class)
class PlaceCallChecksTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun aCallIntentIsNotPlacedWhileTheLineIsNotRegistered() {
        val app = session.context as Application
        // Granted up front, so no permission prompt stands between the intent and the call checks.
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT
        )
        session.signInWithTheApp()

        val call = MainActivity.createIntent().setAction(Intent.ACTION_CALL).putExtra("net.evvotec.sip.ui.EXTRA_PHONE_NUMBER", "2002")
        Robolectric.buildActivity(MainActivity::class.java, call).setup()
        // The check runs asynchronously after setup, so the test polls for the first toast.
        idleUntil { ShadowToast.getLatestToast() != null }

        assertEquals(app.getString(R.string.calling_error_not_registered, "2002"), ShadowToast.getTextOfLatestToast())
    }
}
