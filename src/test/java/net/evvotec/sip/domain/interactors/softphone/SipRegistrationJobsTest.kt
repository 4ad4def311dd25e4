/*
 * Runs the signed-in app against a registrar that CallPeer drives from registrar.xml, under
 * SipPeerRunner. softphone() reaches the SoftphoneDispatcher in the current user component to read
 * its state. registers() counts REGISTER requests in the peer's log. Tests take that count before
 * an event and then wait for it to rise, which distinguishes a new REGISTER from ones already
 * logged.
 */
package net.evvotec.sip.domain.interactors.softphone

import android.content.Intent
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.widget.TextView
import com.necam.mobileuc.R
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.ui.CallPeer
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.SipPeerRunner
import net.evvotec.sip.ui.fragments.ProfileFragment
import net.evvotec.sip.ui.fragments.SettingsFragment
import net.evvotec.sip.ui.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The signed-in app's SIP registration with a registrar on loopback (sipp, registrar.xml),
 * as the main screen starts it: the state the settings screen shows, the un-REGISTER when the app
 * goes to the background and the new registration when it comes back, and a renewed registration
 * when the device's address changes.
 */
@RunWith(SipPeerRunner::class)
class SipRegistrationJobsTest {

    @get:Rule
    val peer = CallPeer("registrar.xml")

    /**
     * The !! fails the test if no user component exists, meaning no user is signed in; the cast
     * exposes getState.
     */
    private fun softphone() = CallScapeApp.getUserSessionManager().getUserComponent()!!.getSoftphoneController() as SoftphoneDispatcher

    /**
     * windowed over the log slides one character at a time with the needle's length, so every
     * occurrence is counted; a log holding two REGISTER requests gives 2.
     */
    private fun registers() = peer.peerLog().windowed("REGISTER sip:".length).count { it == "REGISTER sip:" }

    @Test
    fun settingsShowTheRegisteredIpVersion() {
        peer.mainScreen()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent(peer.app, ProfileActivity::class.java)).setup().get()
        profile.screen<ProfileFragment>().transitions.openCallSettings()
        profile.screen<SettingsFragment>()
        val shown = profile.findViewById<TextView>(R.id.pref_general_sip_ip_version_description)
        // The description updates only after the registration reports its IP version, so the test
        // waits on the text instead of reading it once.
        peer.await("the IP version shown") { shown.text == profile.getString(R.string.ipv4) }
    }

    @Test
    fun backgroundUnregistersAndForegroundRegistersAgain() {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        // getState() 2 is what these tests await as registered, and 0 as unregistered.
        peer.await("the registration") { softphone().getState() == 2 }

        main.pause().stop()
        // An un-REGISTER is a REGISTER with "Expires: 0", as SIP uses to remove a binding, so its
        // header in the peer log marks the background unregister.
        peer.awaitPeer("Expires: 0")
        peer.await("the unregistered state") { softphone().getState() == 0 }
        // Counted after the unregister, which is itself a REGISTER, so only requests sent after
        // resume can raise the count.
        val before = registers()

        main.restart().resume()
        peer.await("the new registration") { softphone().getState() == 2 && registers() > before }
    }

    @Test
    fun registrationIsRenewedWhenTheDeviceAddressChanges() {
        peer.mainScreen()
        val before = registers()

        val connectivity = peer.app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        // The new address stays on loopback so the registrar remains reachable.
        val moved = LinkProperties().apply { addLinkAddress(LinkAddress("127.0.0.2/8")) }
        shadowOf(connectivity).setLinkProperties(network, moved)
        // Changing the shadow's link properties does not notify anyone, so each registered network
        // callback is invoked by hand with the new properties.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLinkPropertiesChanged(network, moved) }

        peer.await("a renewed registration") { registers() > before }
        assertEquals(2, softphone().getState())
        // Text after the last "REGISTER sip:" holds only the latest request, so this checks that
        // the renewal is a registration and not a removal.
        assertTrue(!peer.peerLog().substringAfterLast("REGISTER sip:").contains("Expires: 0"))
    }
}
