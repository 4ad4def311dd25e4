package net.evvotec.sip.ui.mvp.presenters

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import java.io.File
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.domain.interactors.messaging.MessagingDispatcherInteractor
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.data.backend.signInAndSync
import net.evvotec.sip.data.datasource.rest.gateways.cas.CasService
import net.evvotec.sip.data.datasource.xmpp.client
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.allViews
import net.evvotec.sip.ui.fragments.chats.ChatFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.screen
import net.evvotec.sip.ui.tapAsUser
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A file Bob sent shows in the chat as a file, and a tap on it downloads it from its slot. */
@RunWith(RobolectricTestRunner::class)
class ChatAttachmentDownloadTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server

    @Test
    fun aFileBobSentShowsAsAFileThatATapSaves() {
        // Bob's file message (its XEP-0446 metadata with the URL, under an id of its own as the app's file messages have) shows in Alice's open chat as a file row; a tap downloads it from the URL into the chat's folder.
        val context = ApplicationProvider.getApplicationContext<Application>()
        val bytes = ByteArray(3000) { (it % 7).toByte() }
        val bob = server.client("bob", DOMAIN)
        val url = HttpFileUploadManager.getInstanceFor(bob).apply { discoverUploadService() }
            .uploadFile(File(context.cacheDir, "notes.bin").apply { writeBytes(bytes) }).toString()
        val activity = openChatWithBob()
        // The session's messaging stores what arrives, as the app's messaging service has it do.
        val dispatcher = CallScapeApp.getUserSessionManager().getUserComponent()!!.getMessagingDispatcher() as MessagingDispatcherInteractor
        dispatcher.startMessaging(false)
        assertTrue(idleUntil { dispatcher.connectionObserved })
        sendFile(bob, url, id = "7")
        val list = activity.findViewById<RecyclerView>(R.id.list)
        val row = { list.fileRow("notes.bin") }
        assertTrue(idleUntil { row() != null })
        // The CAS service that downloads binds as Android would bind it.
        val cas = Robolectric.setupService(CasService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent(context, CasService::class.java), ComponentName(context, CasService::class.java), cas.onBind(null))
        row()!!.tapAsUser()
        val saved = File(File(context.filesDir, "attachments/$BOB"), "notes.bin")
        assertTrue(idleUntil { saved.exists() && saved.readBytes().contentEquals(bytes) })
    }

    @Test
    fun aFileInTheChatsHistoryShowsAsAFile() {
        // A file Bob sent while Alice was away comes with the chat's history (the archive) and shows as a file row.
        val bob = server.client("bob", DOMAIN)
        sendFile(bob, "http://$DOMAIN/minutes.bin", "minutes.bin")
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).isNotEmpty() })
        val activity = openChatWithBob()
        assertTrue(idleUntil { activity.findViewById<RecyclerView>(R.id.list).fileRow("minutes.bin") != null })
    }

    /** Signs Alice in with 1:1 messaging licensed and opens her chat with Bob. */
    private fun openChatWithBob(): ChatActivity {
        // Bob is a colleague in the directory: GetOrCreateChatUseCaseImpl makes a 1:1 chat only with a contact.
        session.backend.addUser("bob", "secret-2", "2002")
        session.grantChat()
        session.backend.chatDomain = DOMAIN
        session.signInAndSync().connectedChatInteractor(server, DOMAIN)
        val activity = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(ApplicationProvider.getApplicationContext(), BOB)).setup().get()
        idleUntil { activity.screen<ChatFragment>().presenter.chat?.jid == BOB }
        return activity
    }

    /** Bob sends Alice a message with the file [name] at [url] (its XEP-0446 metadata, under [id]) and goes offline; the app's one database keeps it for the next test too. */
    private fun sendFile(bob: org.jivesoftware.smack.AbstractXMPPConnection, url: String, name: String = "notes.bin", id: String = url) {
        val file = XmppLibMessageDataMapper().toFileAttachmentExtension(MessageAttachment(id, name, 3000L, "application/octet-stream", LoadFileStatus(), 0, 0, url))
        bob.sendStanza(StanzaBuilder.buildMessage().to(ALICE).ofType(org.jivesoftware.smack.packet.Message.Type.chat).setBody("$name\n$url").addExtension(file).build())
        bob.disconnect()
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}

/** The row of this chat list that shows the file [name]; null while none does. */
internal fun RecyclerView.fileRow(name: String): android.view.View? =
    (0 until childCount).map { getChildAt(it) }.firstOrNull { row -> row.allViews().any { it.id == R.id.file_name && (it as TextView).text == name } }
