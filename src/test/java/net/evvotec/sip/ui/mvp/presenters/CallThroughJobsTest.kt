package net.evvotec.sip.ui.mvp.presenters

import android.content.Intent
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.preferences.ICallingNetworkPrefs
import net.evvotec.sip.ui.CallPeer
import net.evvotec.sip.ui.SipPeerRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * With the carrier switch set up (access number, own mobile number), a number dialled on the
 * main screen's dial pad goes as a call-through: an out-of-dialog SIP INFO with the numbers to the
 * registrar on loopback (sipp, registrar.xml), and once the server takes it the phone's dialer gets
 * the access number.
 */
@RunWith(SipPeerRunner::class)
class CallThroughJobsTest {

    @get:Rule
    val peer = CallPeer("registrar.xml")

    @Test
    fun dialledNumberIsSentAsCallThroughAndTheAccessNumberIsDialled() {
        CallScapeApp.appComponent.globalStorage().apply {
            setPhoneNumber("+12025550147")
            setSwitchToCarrierPhoneNumber("+12025550147")
        }
        (CallScapeApp.appComponent.sharedPrefs() as ICallingNetworkPrefs).apply {
            setCarrierSwitchEnabled(true)
            setCallingNetwork("+12025550100")
        }
        peer.dial(peer.mainScreen(), "200")

        peer.awaitPeer("INFO sip:")
        var dialled: Intent? = null
        peer.await("the dialer") {
            dialled = dialled ?: generateSequence { shadowOf(peer.app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_DIAL }
            dialled != null
        }
        assertEquals("tel:+12025550100", dialled!!.data.toString().replace("%2B", "+"))
        val info = peer.peerLog().substringAfter("INFO sip:")
        assertTrue(info, info.contains("Content-Type: application/json") && info.contains("200"))
    }
}
