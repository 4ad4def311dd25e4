/*
 * Denies the microphone permission after registration and dials 200. It then turns down the app's
 * explanation with the dialog's negative button and checks that the toast names the number and
 * that no INVITE appears in the peer's log.
 */
package net.evvotec.sip.ui

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.necam.mobileuc.R
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A call without the microphone permission is explained first; put off, it is reported and not placed. */
@RunWith(SipPeerRunner::class)
class CallPermissionTest {

    @get:Rule
    val peer = CallPeer("pbx.xml")

    @Test
    fun callWithoutMicrophoneIsExplainedAndNotPlaced() {
        val main = peer.mainScreen()
        // The permission is denied only after mainScreen returns, so sign-in and registration ran
        // with the permissions CallPeer granted.
        shadowOf(peer.app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        peer.dial(main, "200")
        peer.await("the explanation") { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).tapAsUser()
        peer.await("the missing permission reported") {
            ShadowToast.getTextOfLatestToast() == peer.app.getString(R.string.calling_error_no_permission, "200")
        }
        // The log is read only once the toast has shown, so the app's handling of the refusal has
        // finished by then.
        assertFalse(peer.peerLog().contains("INVITE sip:"))
    }
}
