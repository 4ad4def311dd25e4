package net.evvotec.sip.gcm

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** M30: a chat message push posts a message notification, and the reply typed into it reaches the sender. */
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
        val push = Intent(FirebaseMessagingService.ACTION_RECEIVE)
            .putExtra("google.message_id", "push-m1")
            .putExtra("notification_type", "message")
            .putExtra("message_id", "b1")
            .putExtra("chat_jid", BOB)
            .putExtra("chat_name", "Bob")
            .putExtra("sender_jid", BOB)
            .putExtra("body", "Lunch?")
            .putExtra("timestamp", System.currentTimeMillis().toString())
        Robolectric.buildService(FcmListenerService::class.java, push).create().startCommand(0, 1)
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

    companion object {
        const val DOMAIN = "example.test"
        const val BOB = "bob@$DOMAIN"
    }
}
