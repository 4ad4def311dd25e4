/*
 * Checks that the messaging service, started as the main screen starts it, brings the signed-in
 * user online on an in-test XMPP server and takes the user offline when the service is destroyed.
 * Presence is polled with idleUntil after each step.
 */
package net.evvotec.sip.ui.service

import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheChatServer
import net.evvotec.sip.data.backend.startedMessagingService
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main screen starts MessagingService, which keeps the user's messaging session connected until it stops. */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN)

    @Test
    fun theServiceTheMainScreenStartsSignsTheUserInToTheChatServerAndOutWhenItStops() {
        session.signInWithTheChatServer(xmpp.server, DOMAIN)
        // Configuring the chat server alone must not connect the user.
        assertFalse(xmpp.server.isOnline(ALICE))

        val service = startedMessagingService()
        assertTrue(idleUntil { xmpp.server.isOnline(ALICE) })

        // Destroying the service runs its teardown, which must drop the user's connection.
        service.destroy()
        assertTrue(idleUntil { !xmpp.server.isOnline(ALICE) })
    }

    private companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
    }
}
