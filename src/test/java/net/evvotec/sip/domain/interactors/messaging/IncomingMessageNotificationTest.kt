/*
 * Drives one chat message through to a notification. The backend gets the XMPP domain and chat,
 * the user signs in with the profile loaded, the chat interactor is connected to the
 * XmppServerRule server, and the messaging service is started. Once the dispatcher has observed
 * its connection, the bob account sends a message to alice, and the test waits for any posted
 * notification in the message category, read through Robolectric's NotificationManager shadow.
 */
package net.evvotec.sip.domain.interactors.messaging

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInWithTheProfile
import net.evvotec.sip.data.backend.startedMessagingService
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import org.jivesoftware.smack.chat2.ChatManager
import org.jxmpp.jid.impl.JidCreate
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A chat message that arrives over XMPP while the session's messaging runs posts the chat notification. */
@RunWith(RobolectricTestRunner::class)
class IncomingMessageNotificationTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")

    @Test
    fun aMessageArrivingOverXmppPostsANotification() {
        // Set before sign-in, to the same domain the XMPP server and the jids use.
        session.backend.chatDomain = DOMAIN
        session.grantChat()
        val user = session.signInWithTheProfile()
        user.connectedChatInteractor(xmpp.server, DOMAIN)
        // The main screen started MessagingService; Android runs it, and it starts the session's messaging.
        startedMessagingService()
        // The message is sent only after this wait, once the dispatcher has observed the
        // connection.
        assertTrue(idleUntil { (user.getMessagingDispatcher() as MessagingDispatcherInteractor).connectionObserved })

        // Sent from a separate client logged in as bob, addressed to the signed-in user's bare
        // jid.
        ChatManager.getInstanceFor(xmpp.client("bob")).chatWith(JidCreate.entityBareFrom("alice@$DOMAIN")).send("Lunch?")
        val manager = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java))
        // Any notification of the message category passes; its text and sender are not checked.
        assertTrue(idleUntil { manager.allNotifications.any { it.category == Notification.CATEGORY_MESSAGE } })
    }

    private companion object {
        const val DOMAIN = "example.test"
    }
}
