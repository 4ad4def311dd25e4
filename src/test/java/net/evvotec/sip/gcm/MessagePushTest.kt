package net.evvotec.sip.gcm

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInWithTheProfile
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.mvp.presenters.connectedChatInteractor
import net.evvotec.sip.ui.mvp.presenters.onMain
import net.evvotec.sip.ui.service.messaging.FastReplyWorker
import net.evvotec.sip.workers.runWorker
import net.evvotec.sip.workers.storedInput
import org.jivesoftware.smack.chat2.ChatManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A chat message push posts a message notification, and the reply typed into it reaches the sender. */
@RunWith(RobolectricTestRunner::class)
class MessagePushTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")

    @Test
    fun aMessagePushPostsANotificationWhoseReplyReachesTheSender() {
        session.backend.chatDomain = DOMAIN
        session.grantChat()
        val chat = session.signInWithTheProfile().connectedChatInteractor(xmpp.server, DOMAIN)
        val bob = xmpp.client("bob")
        val received = CopyOnWriteArrayList<String>()
        ChatManager.getInstanceFor(bob).addIncomingListener { _, message, _ -> received += message.body }
        push(BOB, "Bob", "Lunch?")
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        idleUntil { manager.allNotifications.isNotEmpty() }
        assertTrue(manager.allNotifications.isNotEmpty())

        // The user types a reply into the notification's reply action.
        val action = manager.allNotifications.flatMap { it.actions.orEmpty().toList() }.first { it.remoteInputs != null }
        val typed = Intent()
        RemoteInput.addResultsToIntent(action.remoteInputs, typed, Bundle().apply { putCharSequence(action.remoteInputs[0].resultKey, "on my way") })
        action.actionIntent.send(context, 0, typed)
        // The receiver queued the reply; WorkManager's turn for it: the worker the app's factory makes.
        var queued = emptyList<WorkInfo>()
        idleUntil { queued = WorkManager.getInstance(context).getWorkInfosByTag(FastReplyWorker::class.java.name).get(); queued.isNotEmpty() }
        runWorker(FastReplyWorker::class.java, storedInput(queued.single().id))
        idleUntil { "on my way" in received }
        assertTrue("on my way" in received)
        // Sent: the reply is not left among the messages to resend.
        assertTrue(onMain(chat.chatRepository.loadChats() as Single<List<Message>>).isEmpty())
    }

    /** A message from someone outside the directory (a jid that is no number) is not notified as the user's own. */
    @Test
    fun aPushFromSomeoneOutsideTheDirectoryIsNotNotifiedAsTheUsersOwn() {
        session.backend.chatDomain = DOMAIN
        session.grantChat()
        session.signInWithTheProfile().connectedChatInteractor(xmpp.server, DOMAIN)
        push("ravi@$DOMAIN", "Ravi Patel", "Is the invoice approved?")
        val manager = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java))
        fun texts() = manager.allNotifications.flatMap { NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it)?.messages.orEmpty() }
        assertTrue(idleUntil { texts().isNotEmpty() })
        assertEquals(listOf("Is the invoice approved?"), texts().map { it.text.toString() })
        // No contact: the message and the notification's title name the sender's jid, not the user.
        assertEquals("ravi@$DOMAIN", texts().single().person?.name.toString())
        assertEquals(listOf("ravi@$DOMAIN"), manager.allNotifications.map { it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString() })
    }

    /** The push Firebase delivers for a message of [sender] in the 1:1 chat [chatName]. */
    private fun push(sender: String, chatName: String, body: String) {
        val push = Intent(FirebaseMessagingService.ACTION_RECEIVE)
            .putExtra("google.message_id", "push-$body")
            .putExtra("notification_type", "message")
            .putExtra("message_id", "m-$body")
            .putExtra("chat_jid", sender)
            .putExtra("chat_name", chatName)
            .putExtra("sender_jid", sender)
            .putExtra("body", body)
            .putExtra("timestamp", System.currentTimeMillis().toString())
        Robolectric.buildService(FcmListenerService::class.java, push).create().startCommand(0, 1)
    }

    companion object {
        const val DOMAIN = "example.test"
        const val BOB = "bob@$DOMAIN"
    }
}
