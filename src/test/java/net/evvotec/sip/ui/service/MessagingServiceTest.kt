package net.evvotec.sip.ui.service

import android.accounts.AccountManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInToTheMainScreen
import net.evvotec.sip.data.backend.startedMessagingService
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** M1: the main screen starts MessagingService, which keeps the user's messaging session connected until it stops. */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN)

    @Test
    fun theServiceTheMainScreenStartsSignsTheUserInToTheChatServerAndOutWhenItStops() {
        xmpp.server.addUser(session.user, session.password)
        session.backend.chatDomain = DOMAIN
        session.backend.setMessagingServer("127.0.0.1", xmpp.server.port, DOMAIN)
        val context = ApplicationProvider.getApplicationContext<CallScapeApp>()
        // a device with internet (Robolectric's default network has none): the SIP start then fetches the account configuration
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        session.signInToTheMainScreen()
        // The main screen's SIP start also fetched the account configuration, which names the chat server.
        assertTrue(idleUntil { AccountManager.get(context).getUserData(CallScapeApp.getAccount(), MESSAGING_ACCOUNT) != null })
        assertFalse(xmpp.server.isOnline(ALICE))

        val service = startedMessagingService()
        assertTrue(idleUntil { xmpp.server.isOnline(ALICE) })

        service.destroy()
        assertTrue(idleUntil { !xmpp.server.isOnline(ALICE) })
    }

    private companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val MESSAGING_ACCOUNT = "net.evvotec.sip.auth.MESSAGING_ACCOUNT_DATA"
    }
}
