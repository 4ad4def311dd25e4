/*
 * Follows the startup permission flow on MainActivity. After sign-in the activity first shows a
 * dialog and asks for nothing; the dialog's positive button triggers a request with code 252 that
 * includes microphone and contacts access. Granting everything through the Application shadow and
 * the result callback makes a later call-permission request succeed at once. The last check
 * confirms that no new request was made.
 */
package net.evvotec.sip.utils.permissions

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sipdata.utils.BasePermissionsManager
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The main screen explains the permissions it needs before the system asks for them; once granted, a call needs no prompt. */
@RunWith(RobolectricTestRunner::class)
class PermissionRequestsTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun startupPermissionsAreExplainedThenAskedAndOnceGrantedACallAsksNoMore() {
        session.signInWithTheApp()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        ShadowLooper.idleMainLooper()
        // No system request yet: the explanation dialog comes first.
        assertNull(shadowOf(main).lastRequestedPermission)

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(252, asked.requestCode)
        assertTrue(asked.requestedPermissions.toSet().containsAll(setOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS)))

        // Robolectric checks permissions against the application shadow, so granting here makes
        // later checks pass; the callback below tells the activity the request has finished.
        shadowOf(session.context as Application).grantPermissions(*asked.requestedPermissions)
        main.onRequestPermissionsResult(252, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        var granted = false
        main.permissionsManager.requestCallPermissions(main, object : BasePermissionsManager.PermissionAction {
            override fun onPermissionGranted() { granted = true }
            override fun onPermissionDenied() = Unit
        })
        // Granted synchronously, since all needed permissions are already held.
        assertTrue(granted)
        // The last request still has the startup code, so the call did not prompt again.
        assertEquals(252, shadowOf(main).lastRequestedPermission.requestCode)
    }
}
