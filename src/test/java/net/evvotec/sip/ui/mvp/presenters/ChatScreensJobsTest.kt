package net.evvotec.sip.ui.mvp.presenters

import android.Manifest
import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.data.backend.grantChat
import net.evvotec.sip.ui.allViews
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.robolectric.shadows.ShadowDialog
import android.content.ComponentName
import android.content.Intent
import net.evvotec.sip.data.datasource.xmpp.client
import java.io.File
import net.evvotec.sip.data.datasource.rest.gateways.cas.CasService
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.xmpp.XmppServerRule
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.fragments.SearchSmsContactsFragment
import net.evvotec.sip.ui.fragments.channels.NewMessageFragment
import net.evvotec.sip.ui.idleUntil
import net.evvotec.sip.ui.tapAsUser
import net.evvotec.sip.ui.screen
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.data.backend.signInAndSync
import org.jivesoftware.smack.chat2.ChatManager
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A file attached and sent, an upload retried or cancelled from the strip, a new chat from the create-chat screen, a channel created, an SMS chat opened for a number. */
@RunWith(RobolectricTestRunner::class)
class ChatScreensJobsTest {
    @get:Rule
    val session = BackendSession()
    @get:Rule
    val xmpp = XmppServerRule(DOMAIN, "alice", "bob")
    private val server = xmpp.server
    private lateinit var user: UserComponent
    private lateinit var chatInteractor: ChatInteractor
    private val bobConnection = lazy {
        server.client("bob", DOMAIN)
    }
    private val bob by bobConnection
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() {
        if (bobConnection.isInitialized()) bob.disconnect()
    }

    @Test
    fun aFilePickedWithAttachIsUploadedAndSentToBob() {
        // Attach shows once the server offers uploads; the picked file goes to its upload slot and its message to Bob.
        val received = CopyOnWriteArrayList<org.jivesoftware.smack.packet.Message>()
        ChatManager.getInstanceFor(bob).addIncomingListener { _, message, _ -> received += message }
        val activity = openChatWithBob()
        bindCas()
        val bytes = attachFile(activity)
        assertTrue(idleUntil { received.isNotEmpty() })
        assertTrue(server.getUploads().any { it.contentEquals(bytes) })
        // Once its message is sent the upload leaves the strip, and the message goes only once.
        assertTrue(idleUntil { !activity.findViewById<RecyclerView>(R.id.uploads).isShown })
        assertEquals("notes.txt", received.single().getExtension<StandardExtensionElement>("file", "urn:xmpp:file:metadata:0").getFirstElement("name").text)
        // The sent file shows in Alice's own chat as a file row.
        assertTrue(idleUntil { activity.findViewById<RecyclerView>(R.id.list).fileRow("notes.txt") != null })
    }

    @Test
    fun anUploadThatFailedIsRetriedFromTheUploadsStrip() {
        // The system refuses to bind the CAS service that uploads: the picked file shows failed in the uploads strip; its retry there uploads it.
        val activity = openChatWithBob()
        shadowOf(context).setThrowInBindService(SecurityException("not now"))
        val bytes = attachFile(activity)
        val strip = activity.findViewById<RecyclerView>(R.id.uploads)
        val action = { strip.allViews().firstOrNull { it.id == R.id.action } }
        // Failed: the row's progress goes and its button is the retry.
        assertTrue(idleUntil { strip.isShown && action() != null && strip.adapter?.itemCount == 1 && strip.allViews().any { it.id == R.id.progress && it.visibility == View.INVISIBLE } })
        shadowOf(context).setThrowInBindService(null)
        bindCas()
        action()!!.tapAsUser()
        assertTrue(idleUntil { server.getUploads().any { it.contentEquals(bytes) } })
        // Once its message is sent the record leaves the strip (and the app's one database, which the next test opens too).
        assertTrue(idleUntil { !strip.isShown })
    }

    @Test
    fun anUploadCancelledFromTheUploadsStripLeavesItAndNeverReachesBob() {
        // The server holds the picked file's upload; the strip's cancel takes its row away, and Bob gets no file.
        val received = CopyOnWriteArrayList<org.jivesoftware.smack.packet.Message>()
        ChatManager.getInstanceFor(bob).addIncomingListener { _, message, _ -> received += message }
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        server.beforeUpload = Runnable { held.countDown(); release.await(30, TimeUnit.SECONDS) }
        val activity = openChatWithBob()
        bindCas()
        val bytes = attachFile(activity)
        val strip = activity.findViewById<RecyclerView>(R.id.uploads)
        val cancel = { strip.allViews().firstOrNull { it.id == R.id.action } }
        assertTrue(idleUntil { held.count == 0L && strip.isShown && cancel() != null })
        cancel()!!.tapAsUser()
        assertTrue(idleUntil { !strip.isShown })
        release.countDown()
        assertTrue(idleUntil { server.getUploads().any { it.contentEquals(bytes) } })
        // The text Alice sends next is all that reaches Bob.
        activity.findViewById<EditText>(R.id.input).setText("no file")
        activity.findViewById<View>(R.id.send).also { send -> assertTrue(idleUntil { send.isShown && send.isEnabled }) }.tapAsUser()
        assertTrue(idleUntil { received.isNotEmpty() })
        assertEquals(listOf("no file"), received.map { it.body })
    }

    @Test
    fun aContactPickedOnTheNewMessageScreenOpensTheChatWithThem() {
        signIn()
        val activity = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        activity.screen<NewMessageFragment>().newMessagePresenter.onContactClick(BOB)
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component?.className)
        assertEquals(BOB, opened.getStringExtra(ChatActivity.EXTRA_CHAT_JID))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCreatedChannelIsOnTheServerWithItsName() {
        signIn()
        val activity = Robolectric.buildActivity(CreateChatActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)).setup().get()
        val interactor = activity.screen<NewMessageFragment>().manageChatInteractor
        val jid = onMain(interactor.createChannel("Team", "Our team", false, emptyList()))
        val chat = onMain(chatInteractor.getOrCreateChat(jid).map { it as Chat })
        assertEquals("Team", chat.name)
        assertTrue(server.getChannelMembers(jid.substringBefore('@')).contains(ALICE))
    }

    @Test
    fun aNumberPickedOnTheSmsSearchOpensTheChatAtTheServersSmsService() {
        // The SMS service found when a chat opens gives the number its chat: <number>@sms.<domain>.
        signIn()
        onMain(chatInteractor.getOrCreateChat(BOB).map { it as Chat })
        val intent = Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java).putExtra("skip_chat_creation", true)
        val activity = Robolectric.buildActivity(CreateChatActivity::class.java, intent).setup().get()
        activity.screen<SearchSmsContactsFragment>().requireView().pickNumber("+15550100")
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("+15550100@sms.$DOMAIN", shadowOf(activity).nextStartedActivity.getStringExtra(ChatActivity.EXTRA_CHAT_JID))
    }

    /** Alice's chat with Bob on the screen, 1:1 messaging licensed. */
    private fun openChatWithBob(): ChatActivity {
        session.grantChat()
        signIn()
        return Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.newIntent(context, BOB)).setup().get()
    }

    /** Taps Attach and File; the system picker hands back a file of its own (notes.txt), whose bytes this returns. */
    private fun attachFile(activity: ChatActivity): ByteArray {
        val bytes = ByteArray(2048) { it.toByte() }
        // FileProvider keeps the folders of the first app of this JVM: this test's app gets its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val file = File(File(context.cacheDir, "capture").apply { mkdirs() }, "notes.txt").apply { writeBytes(bytes) }
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val attach = activity.findViewById<View>(R.id.attach)
        assertTrue(idleUntil { attach.isShown && attach.isEnabled })
        attach.performClick()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0L)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(context, "com.necam.mobileuc.fileprovider", file)))
        return bytes
    }

    /** The CAS service that uploads binds as Android would bind it. */
    private fun bindCas() {
        val cas = Robolectric.setupService(CasService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent(context, CasService::class.java), ComponentName(context, CasService::class.java), cas.onBind(null)
        )
    }

    /** Signs in with Bob in the company directory, syncs the contacts as Android would, and connects the messaging session. */
    private fun signIn() {
        session.backend.chatDomain = DOMAIN
        session.backend.addUser("bob", "secret-2", "2002")
        user = session.signInAndSync()
        chatInteractor = user.connectedChatInteractor(server, DOMAIN)
    }

    companion object {
        const val DOMAIN = "example.test"
        const val ALICE = "alice@$DOMAIN"
        const val BOB = "bob@$DOMAIN"
    }
}
