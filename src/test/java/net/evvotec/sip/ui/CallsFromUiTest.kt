package net.evvotec.sip.ui

import android.Manifest
import android.app.Application
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import java.io.File
import java.net.DatagramSocket
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.model.softphone.ConnectionState
import net.evvotec.sip.service.call.SimpleCallConnectionService
import net.evvotec.sip.ui.fragments.DialPadFragment
import net.evvotec.sip.ui.fragments.contactsearch.DialPadSearchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Calls from the screens, signed in against the backend stand-in whose account configuration names
 * a SIP peer on loopback (sipp): the dial pad places the call, the call screen ends it; a ringing
 * call shows on the incoming-call screen and is answered there.
 */
@RunWith(CallsFromUiTest.SipStackRunner::class)
class CallsFromUiTest {

    /** javax.sip loads its stack through the app class loader, so its classes come from there too. */
    class SipStackRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("gov.nist").build()
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val workDir = File(System.getProperty("java.io.tmpdir"), "calls-ui-${System.nanoTime()}").apply { mkdirs() }
    private var sipp: Process? = null
    private var session: BackendSession? = null
    private var service: ServiceController<SimpleCallConnectionService>? = null

    @After
    fun tearDown() {
        CallScapeApp.getUserSessionManager().getUserComponent()?.getSoftphoneController()?.stop()
        sipp?.let { it.destroy(); it.waitFor(5, TimeUnit.SECONDS) }
        session?.close()
        workDir.deleteRecursively()
    }

    @Test
    fun dialPadShowsTheDialledNumberCallsItAndTheCallScreenHangsUp() {
        val port = startPeer("pbx.xml", 2)
        signIn(port)
        // RouterActivity hands a tel: link to the main screen with the dial pad pending
        Robolectric.buildActivity(RouterActivity::class.java, Intent(Intent.ACTION_DIAL, Uri.parse("tel:200"))).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextActivity()).setup().get()
        idle()
        val search = main.supportFragmentManager.findFragmentByTag(DialPadFragment.TAG) as DialPadSearchFragment
        val pad = search.childFragmentManager.findFragmentByTag(DialPadFragment.TAG) as DialPadFragment
        assertEquals("200", pad.getPhoneNumber())

        val softphone = CallScapeApp.getUserSessionManager().getUserComponent()!!.getSoftphoneController() as IConnectionStateService
        await("SIP registration") { softphone.getConnectionState().state == ConnectionState.CONNECTED }
        search.requireView().findViewById<View>(R.id.callBtn).performClick()
        awaitPeer("INVITE sip:200@127.0.0.1:$port")
        await("the call's bar") { main.backToCallLayout.visibility == View.VISIBLE }

        // back to the call: the call service opens the call screen, whose end button hangs up
        main.backToCallLayout.performClick()
        deliverToCallService()
        val call = Robolectric.buildActivity(CallActivity::class.java, nextActivity()).setup().get()
        idle()
        call.findViewById<View>(R.id.call_hang_up_btn).performClick()
        deliverToCallService()
        awaitPeer("BYE sip:")
    }

    @Test
    fun ringingCallShowsOnTheIncomingCallScreenAndIsAnswered() {
        signIn(startPeer("caller.xml", 1))
        Robolectric.buildActivity(RouterActivity::class.java).setup()
        Robolectric.buildActivity(MainActivity::class.java, nextActivity()).setup()
        // the softphone registers; the peer calls: the call service opens the incoming-call screen
        await("the incoming call") { shadowOf(app).peekNextStartedService() != null }
        deliverToCallService()
        val incoming = Robolectric.buildActivity(IncomingCallActivity::class.java, nextActivity()).setup().get()
        idle()
        incoming.incomingCallFragment!!.onAnswer(incoming)
        deliverToCallService()
        await("the peer's end of the answered call") { !sipp!!.isAlive }
        assertEquals(peerLog(), 0, sipp!!.exitValue())
    }

    private fun signIn(sipPort: Int) {
        val signedIn = BackendSession(user = "alice", password = "secret", number = "100").also { session = it }
        signedIn.backend.setSipServer("127.0.0.1", sipPort, "UDP")
        signedIn.signIn()
        (CallScapeApp.appComponent.tokenProvider() as TokenProvider).putToken(signedIn.tokens.getApplicationToken("scope.sts")!!)
        CallScapeApp.appComponent.accountRepository().fetchAccountInfo("scope.sts").toBlocking().value()
        assertTrue(CallScapeApp.getUserSessionManager().checkSession())
        // the microphone only: with every permission granted the main screen's start-up request ends at once
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    private fun nextActivity(): Intent {
        val next = checkNotNull(shadowOf(app).nextStartedActivity) { "no activity started" }
        return next.setClassName(app, next.component!!.className)
    }

    /** The system runs the call service with the intent the screens sent it. */
    private fun deliverToCallService() {
        idle()
        val intent = checkNotNull(shadowOf(app).nextStartedService) { "no call service command" }
        val controller = service ?: Robolectric.buildService(SimpleCallConnectionService::class.java, intent).create().also { service = it }
        controller.withIntent(intent).startCommand(0, 1)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("no $what; peer:\n${peerLog()}")
    }

    private fun startPeer(scenario: String, calls: Int): Int {
        val file = File(workDir, scenario)
        javaClass.getResourceAsStream("/sipp/$scenario")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        val port = DatagramSocket(0).use { it.localPort }
        sipp = ProcessBuilder(
            "sipp", "-sf", file.path, "-i", "127.0.0.1", "-p", port.toString(), "-m", calls.toString(), "-nostdin",
            "-timeout", "60s", "-trace_msg", "-message_file", File(workDir, "messages.log").path
        ).directory(workDir).redirectErrorStream(true).redirectOutput(File(workDir, "sipp.out")).start()
        Thread.sleep(1000)
        return port
    }

    private fun awaitPeer(text: String) = await("\"$text\" at the peer") { peerLog().contains(text) }

    private fun peerLog(): String = File(workDir, "messages.log").takeIf { it.exists() }?.readText().orEmpty()
}
