package net.evvotec.sip.ui

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import java.io.File
import java.net.DatagramSocket
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.service.call.SimpleCallConnectionService
import net.evvotec.sip.sip.SipManager
import net.evvotec.sip.sip.usip.USipManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * C2, C4: calls from the signed-in app's screens, against a SIP peer on loopback (sipp) that the
 * backend's account configuration names. The host's part is played here: started services and activities
 * are run as Android would run them.
 */
@RunWith(CallScreensTest.SipStackRunner::class)
class CallScreensTest {

    /** javax.sip loads its stack through the app class loader (as in SipManagerLoopbackTest). */
    class SipStackRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("gov.nist").build()
    }

    private val app = ApplicationProvider.getApplicationContext<CallScapeApp>()
    private val session = BackendSession(password = "secret", number = "100")
    private val workDir = File(System.getProperty("java.io.tmpdir"), "callscreens-${System.nanoTime()}").apply { mkdirs() }
    private var sipp: Process? = null
    private var callService: ServiceController<SimpleCallConnectionService>? = null

    @After
    fun tearDown() {
        CallScapeApp.getUserSessionManager().getUserComponent()?.let { user ->
            val probe = SipManager(app, user.getSoftphoneController() as SipManager.ICallback)
            user.injectSipManager(probe)
            user.getSoftphoneController().stop()
            (probe.sipManager as USipManager).sdk.destroy(false)
        }
        callService?.destroy()
        sipp?.let { it.destroy(); it.waitFor(5, TimeUnit.SECONDS) }
        session.close()
        workDir.deleteRecursively()
    }

    @Test
    fun incomingCallRingsOnItsScreenAndIsAnswered() {
        signIn("caller.xml", calls = 1)
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup()

        val ringing = Robolectric.buildActivity(IncomingCallActivity::class.java, awaitActivity(IncomingCallActivity::class.java))
            .setup().get()
        val glowPad = ringing.findViewById<ViewGroup>(R.id.glow_pad_view)
        glowPad.getChildAt(1).performClick()
        await("the peer's hang-up") { runServices(); !sipp!!.isAlive }
        assertEquals(0, sipp!!.exitValue())
        assertTrue(peerLog().contains("SIP/2.0 200 OK"))
    }

    /** Starts the peer and signs in with the SIP account that names it (user 100, password "secret"). */
    private fun signIn(scenario: String, calls: Int): Int {
        val file = File(workDir, scenario)
        javaClass.getResourceAsStream("/sipp/$scenario")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        val port = DatagramSocket(0).use { it.localPort }
        sipp = ProcessBuilder(
            "sipp", "-sf", file.path, "-i", "127.0.0.1", "-p", port.toString(), "-m", calls.toString(), "-nostdin",
            "-timeout", "40s", "-trace_msg", "-message_file", File(workDir, "messages.log").path
        ).directory(workDir).redirectErrorStream(true).redirectOutput(File(workDir, "sipp.out")).start()
        session.backend.setSipServer("127.0.0.1", port, "UDP")
        // a device on Wi-Fi with internet (Robolectric's default network has none)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE
        )
        session.signInWithTheApp()
        // calls in the app's own call service rather than Android Telecom (the user's "native calls" setting)
        CallScapeApp.appComponent.globalStorage().setNativeCallsEnabled(false)
        return port
    }

    /** Runs the intents sent to the call service, in the one service instance Android would keep. */
    private fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className != SimpleCallConnectionService::class.java.name) continue
            val service = callService ?: Robolectric.buildService(SimpleCallConnectionService::class.java, intent).create()
                .also { callService = it }
            service.withIntent(intent).startCommand(0, 1)
        }
    }

    private fun awaitActivity(type: Class<*>): Intent {
        var started: Intent? = null
        await(type.simpleName) {
            runServices()
            started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            started != null
        }
        return started!!
    }

    private fun peerLog(): String = File(workDir, "messages.log").takeIf { it.exists() }?.readText().orEmpty()

    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("no $what; peer:\n${peerLog()}\n${File(workDir, "sipp.out").takeIf { it.exists() }?.readText()}")
    }
}
