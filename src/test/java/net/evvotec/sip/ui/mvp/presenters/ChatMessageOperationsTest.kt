package net.evvotec.sip.ui.mvp.presenters

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.text.SpannableStringBuilder
import androidx.test.core.app.ApplicationProvider
import java.io.File
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.CopyOnWriteArrayList
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.datasource.rest.gateways.cas.CasService
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditExtension
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.RemoveExtension
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.interactors.messaging.MessagingDispatcherInteractor
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageHistoryContextWithContact
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.ui.idleUntil
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.StanzaBuilder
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

/** M4, M5, M7, M8, M9, M10, M14: an open 1:1 chat sends as the chat screen does, searches, edits, removes and replies to its messages, loads a message's context, and uploads a picked file. */
@RunWith(RobolectricTestRunner::class)
class ChatMessageOperationsTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private val bob = xmpp.client("bob")
    private val received = CopyOnWriteArrayList<org.jivesoftware.smack.packet.Message>()
    private lateinit var presenter: ChatPresenter
    private lateinit var interactor: ChatInteractor
    private val lunch = Message(null, BOB, "b1", 1_000L, BOB, "Lunch?", false, ChatSubType.REGULAR, MessageSubType.REGULAR, isIncoming = true)

    @After
    fun tearDown() {
        // The chat and its messages are removed, so the store is left as the next test expects it.
        if (::interactor.isInitialized) onMain(interactor.chatRepository.deleteChat(BOB).toSingleDefault(Unit))
    }

    @Test
    fun aSentMessageIsInTheChatsOwnHistory() {
        openChat()
        val id = send("hello bob")
        val stored: Message = onMain((interactor.chatRepository.findMessage(id, BOB) as Single<*>).map { it as Message })
        assertEquals("hello bob", stored.body)
    }

    @Test
    fun anEditedMessageReachesTheServerAsItsNewText() {
        openChat()
        val id = send("see you at 5")
        presenter.editMessageId = id
        presenter.editMessage(SpannableStringBuilder("see you at 6"))
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).single().body == "see you at 6" })
    }

    @Test
    fun aDeletedMessageIsRemovedOnTheServer() {
        openChat()
        val id = send("oops")
        presenter.deleteMessage(id)
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).single { it.id == id }.removed })
    }

    @Test
    fun bobsEditThenRemovalOfHisMessageAreStored() {
        // The server tells Alice's client of each change Bob makes to his message (msg_history); the session's messaging stores it.
        openChat()
        val dispatcher = CallScapeApp.getUserSessionManager().getUserComponent()!!.getMessagingDispatcher() as MessagingDispatcherInteractor
        dispatcher.startMessaging(false)
        assertTrue(idleUntil { dispatcher.connectionObserved })
        fun bobSends(body: String?, change: EditExtension?) = bob.sendStanza(StanzaBuilder.buildMessage(if (change == null) "b2" else null)
            .ofType(org.jivesoftware.smack.packet.Message.Type.chat).to(JidCreate.from(ALICE)).apply { body?.let { setBody(it) }; change?.let { addExtension(it) } }.build())
        val stored = { onMain((interactor.chatRepository.findMessage("b2", BOB) as Single<*>).map { (it as Message).let { m -> m.body to m.isDeleted } }.onErrorReturnItem("" to false)) }

        bobSends("Lunch at 12?", null)
        assertTrue(idleUntil { stored() == ("Lunch at 12?" to false) })
        bobSends("Lunch at 1?", EditExtension("b2"))
        assertTrue(idleUntil { stored() == ("Lunch at 1?" to false) })
        bobSends(null, RemoveExtension("b2"))
        assertTrue(idleUntil { stored().second })
    }

    @Test
    fun aMessagesContextComesFromTheServersArchive() {
        // M5: a replied-to message is shown with the messages around it, read from the server's archive.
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
    fun aReplyCarriesTheMessageItAnswers() {
        openChat()
        val item = presenter.chatItemsMapper.mapMessage(lunch, interactor.getOwnJid(), interactor.contactsCacheProvider.getContactsCache())
        presenter.replyToItem(item, null)
        send("sure")
        val reply = received.single { it.body == "sure" }
            .getExtension(XmppLibMessageDataMapper.REPLY_ELEMENT, XmppLibMessageDataMapper.REPLY_NAMESPACE) as StandardExtensionElement
        assertEquals("b1", reply.getAttributeValue("id"))
    }

    @Test
    fun searchingTheChatFindsTheMatchingMessagesInTheServersArchive() {
        // M7: the chat's search asks the server's archive of this chat and keeps only what matches.
        openChat()
        listOf("Lunch at noon?", "ok, see you").forEach { ChatManager.getInstanceFor(bob).chatWith(JidCreate.entityBareFrom(ALICE)).send(it) }
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).size == 2 })
        presenter.searchMessages("lunch")
        assertTrue(idleUntil { presenter.searchResults.isNotEmpty() })
        assertEquals(listOf("Lunch at noon?"), presenter.searchResults.map { it.body })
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
        ChatManager.getInstanceFor(bob).addIncomingListener { _, message, _ -> received += message }
    }

    /** Types [text] and presses send as the chat screen does (the draft is saved, then sent); returns the message's id. */
    private fun send(text: String): String {
        val before = server.getArchive(ALICE, BOB).size
        presenter.inputText = text
        presenter.saveDraft { presenter.sendDraft() }
        assertTrue(idleUntil { server.getArchive(ALICE, BOB).size > before && received.any { it.body == text } })
        return server.getArchive(ALICE, BOB).last().id
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
