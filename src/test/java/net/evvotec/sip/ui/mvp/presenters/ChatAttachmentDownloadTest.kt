package net.evvotec.sip.ui.mvp.presenters

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.rest.gateways.cas.CasService
import net.evvotec.sip.data.datasource.xmpp.client
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.ui.idleUntil
import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** M16: a file Bob sent is downloaded from its slot when the chat screen asks to save it, and its path is kept. */
@RunWith(RobolectricTestRunner::class)
class ChatAttachmentDownloadTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server

    @Test
    fun aReceivedFileIsDownloadedToTheChatsFolder() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val bytes = ByteArray(3000) { (it % 7).toByte() }
        val sent = File(context.cacheDir, "notes.bin").apply { writeBytes(bytes) }
        val bob = server.client("bob", DOMAIN)
        val upload = HttpFileUploadManager.getInstanceFor(bob).apply { discoverUploadService() }
        val url = upload.uploadFile(sent).toString()
        bob.disconnect()
        val presenter = ChatPresenter(session.signInWithTheApp().getChatComponent(), BOB, null)
        val interactor = connectAsAlice(presenter, server, DOMAIN)
        val message = Message(null, BOB, "b1", 1_000L, BOB, "", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)
        message.attachment = MessageAttachment(url, "notes.bin", 3000L, "application/octet-stream", LoadFileStatus(LoadFileStatus.LoadState.IDLE, 0), 0, 0, url)
        interactor.store(message)
        presenter.chat = onMain(interactor.getOrCreateChat(BOB).map { it as Chat })
        // The CAS service that downloads binds as Android would bind it.
        val cas = Robolectric.setupService(CasService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent(context, CasService::class.java), ComponentName(context, CasService::class.java), cas.onBind(null))
        // The stored message's file as its chat row shows it.
        val stored = onMain((interactor.chatRepository.findMessage("b1", BOB) as io.reactivex.rxjava3.core.Single<*>).map { it as Message })
        val loaded = interactor.attachmentSubject.filter { it.loadStatus.state == LoadFileStatus.LoadState.LOADED }.test()
        presenter.saveAttachment(presenter.attachmentsMapper.mapAttachment(stored.attachment!!))
        assertTrue(idleUntil { loaded.values().isNotEmpty() })
        assertArrayEquals(bytes, File(File(context.filesDir, "attachments/$BOB"), "notes.bin").readBytes())
    }

    companion object {
        const val DOMAIN = "example.test"
        const val BOB = "bob@$DOMAIN"
    }
}
