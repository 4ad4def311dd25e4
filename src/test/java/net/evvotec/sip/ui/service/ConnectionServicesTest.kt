/*
 * Shows that the softphone and the messaging service follow whether a MainActivity is visible,
 * using a CallPeer rule that runs a SIP peer from the pbx.xml scenario and signs in only when a
 * test asks. One test watches Robolectric's record of started and stopped services for the
 * messaging class. The other watches the softphone's connection state and the peer's log for a
 * REGISTER request.
 */
package net.evvotec.sip.ui.service

import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.domain.model.softphone.ConnectionState
import net.evvotec.sip.domain.interactors.call.ISoftphoneService
import net.evvotec.sip.ui.CallPeer
import net.evvotec.sip.ui.MainActivity
import net.evvotec.sip.ui.SipPeerRunner
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The connection services follow the app's visibility. A shown screen starts the softphone
 * (registered with the SIP peer on loopback, sipp) and the messaging service; once the app is in the
 * background the softphone lets go of its registration and the messaging service is stopped.
 */
@RunWith(SipPeerRunner::class)
class ConnectionServicesTest {

    /**
     * signIn = false lets each test sign in first and then start the activity itself.
     */
    @get:Rule
    val peer = CallPeer("pbx.xml", signIn = false)
    /**
     * Compared as a class-name string against each intent's component.
     */
    private val messaging = "net.evvotec.sip.ui.service.MessagingService"

    @Test
    fun messagingRunsWhileAScreenIsShownAndStopsInTheBackground() {
        peer.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        var started = false
        // nextStartedService removes one intent per call and yields null once none are left, which
        // ends the sequence; started is latched because intents taken in one poll are gone in the
        // next.
        idleUntil { started = started || generateSequence { shadowOf(peer.app).nextStartedService }.any { it.component?.className == messaging }; started }
        assertTrue(started)

        main.pause().stop()
        // Stopping the activity is expected to have stopped the service already, so the
        // stopped-services queue is checked once without waiting.
        assertTrue(generateSequence { shadowOf(peer.app).nextStoppedService }.any { it.component?.className == messaging })
    }

    @Test
    fun softphoneRegistersWhileAScreenIsShownAndDisconnectsInTheBackground() {
        peer.signIn()
        val softphone = CallScapeApp.getUserSessionManager().getUserComponent()!!.getSoftphoneController() as ISoftphoneService
        // Before any screen is shown, the softphone must not be connected.
        assertNotEquals(ConnectionState.CONNECTED, softphone.getConnectionState().state)

        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()
        idleUntil { softphone.getConnectionState().state == ConnectionState.CONNECTED }
        assertEquals(ConnectionState.CONNECTED, softphone.getConnectionState().state)
        // The peer's log shows the connection came from an actual registration request.
        assertTrue(peer.peerLog().contains("REGISTER sip:"))

        main.pause().stop()
        idleUntil { softphone.getConnectionState().state != ConnectionState.CONNECTED }
        assertNotEquals(ConnectionState.CONNECTED, softphone.getConnectionState().state)
    }
}
