package net.evvotec.sip.ui.mvp.presenters

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import java.io.File
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.rest.gateways.cas.CasService
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageHistoryContextWithContact
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.idleUntil
import org.jivesoftware.smack.chat2.ChatManager
import org.jxmpp.jid.impl.JidCreate
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An open 1:1 chat loads a message's context, and uploads a picked file (sending, editing, deleting and replying, Bob's edits and removals are ChatScreenTest's, through the screen). */
@RunWith(RobolectricTestRunner::class)
class ChatMessageOperationsTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private val bob = xmpp.client("bob")
    private lateinit var presenter: ChatPresenter
    private lateinit var interactor: ChatInteractor
    private val lunch = Message(null, BOB, "b1", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)

    @After
    fun tearDown() {
        // The chat and its messages are removed, so the store is left as the next test expects it.
        if (::interactor.isInitialized) onMain(interactor.chatRepository.deleteChat(BOB).toSingleDefault(Unit))
    }

    @Test
    fun aMessagesContextComesFromTheServersArchive() {
        // A replied-to message is shown with the messages around it, read from the server's archive.
        openChat()
        listOf("m1", "m2", "m3").forEach { ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(ALICE)).send(it) }
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).size == 3 })
        val m2 = server.getArchive(ALICE, BOB)[1].id
        val context = onMain((interactor.getMessageContexts(Message(m2, BOB, m2, 0L, null, "", true, ChatSubType.REGULAR, MessageSubType.REGULAR)) as Single<*>)
            .map { (it as MessageHistoryContextWithContact).context })
        assertEquals(Triple("m2", listOf("m1"), listOf("m3")), Triple(context.message.body, context.before.messages.map { it.body }, context.after.messages.map { it.body }))
        // The context is saved into the stored chat, whose own messages stay in it.
        assertEquals("Lunch?", onMain((interactor.chatRepository.findMessage("b1", BOB) as Single<*>).map { (it as Message).body }))
    }

    @Test
    fun aPickedFileIsUploadedToTheServersUploadSlot() {
        openChat()
        // The CAS service binds as Android would bind it for the upload.
        val context = ApplicationProvider.getApplicationContext<Application>()
        val cas = Robolectric.setupService(CasService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent(context, CasService::class.java), ComponentName(context, CasService::class.java), cas.onBind(null)
        )
        // The camera writes the photo to the file the chat asked it for; the result comes back as a capture.
        val capture = interactor.getShareFileUri(File(context.cacheDir, "capture").apply { mkdirs() }.path)!!
        val photo = File(File(context.cacheDir, "capture"), capture.lastPathSegment!!).apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        presenter.handleActivityResult(501, Intent())
        assertTrue(idleUntil { server.getUploads().any { it.contentEquals(photo.readBytes()) } })
    }

    /** Signs in, connects the messaging session and opens the chat with Bob, who wrote first, on the user's chat graph. */
    private fun openChat() {
        val user = session.signInWithTheApp()
        presenter = ChatPresenter(user.getChatComponent(), BOB, null)
        interactor = connectAsAlice(presenter, server, DOMAIN)
        interactor.store(lunch)
        presenter.chat = onMain(interactor.getOrCreateChat(BOB).map { it as Chat })
        // The user's feature tree as the chat screen hands it to the presenter: 1:1 messaging and replies on.
        presenter.featuresHelper.feature = Feature(true, 0, mutableMapOf(
            "features.chat.messaging.single" to Feature(true), "features.chat.replies.composing" to Feature(true)))
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
