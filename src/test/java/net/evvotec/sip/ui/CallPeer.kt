package net.evvotec.sip.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.necam.mobileuc.R
import java.io.File
import java.net.DatagramSocket
import java.util.concurrent.TimeUnit
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.domain.interactors.softphone.SoftphoneDispatcher
import net.evvotec.sip.service.call.SimpleCallConnectionService
import net.evvotec.sip.sip.SipManager
import net.evvotec.sip.sip.usip.USipManager
import net.evvotec.sip.ui.fragments.DialPadFragment
import org.junit.rules.ExternalResource
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The call screens' rig (as in CallScreensTest): a SIP peer on loopback (sipp) that the backend's account
 * configuration names, the signed-in app, and the call service and activities run as Android would run them.
 * Without [calls] the peer runs until closed; with `signIn = false` the test calls [signIn] itself. As a test's
 * rule it resets Moxy's presenter store before and after the test and closes itself after it.
 */
class CallPeer(scenario: String, calls: Int? = null, signIn: Boolean = true) : ExternalResource(), AutoCloseable {
    val app = ApplicationProvider.getApplicationContext<CallScapeApp>()
    val session = BackendSession(password = "secret", number = "100")
    private val workDir = File(System.getProperty("java.io.tmpdir"), "callpeer-${System.nanoTime()}").apply { mkdirs() }
    val sipp: Process
    private var callService: ServiceController<SimpleCallConnectionService>? = null

    init {
        val file = File(workDir, scenario)
        javaClass.getResourceAsStream("/sipp/$scenario")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        val port = DatagramSocket(0).use { it.localPort }
        sipp = ProcessBuilder(
            listOf(
                "sipp", "-sf", file.path, "-i", "127.0.0.1", "-p", port.toString(), "-nostdin",
                "-timeout", "60s", "-trace_msg", "-message_file", File(workDir, "messages.log").path
            ) + calls?.let { listOf("-m", it.toString()) }.orEmpty()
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
        if (signIn) signIn()
    }

    /** Signs in with the SIP account that names the peer (user 100, password "secret"). */
    fun signIn() {
        session.signInWithTheApp()
        // calls in the app's own call service rather than Android Telecom (the user's "native calls" setting)
        CallScapeApp.appComponent.globalStorage().setNativeCallsEnabled(false)
    }

    /** The main screen, once SIP is registered. */
    fun mainScreen(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent()).setup().get()
        val softphone = CallScapeApp.getUserSessionManager().getUserComponent()!!.getSoftphoneController() as SoftphoneDispatcher
        await("the registration") { softphone.getState() == 2 }
        return main
    }

    /** Dials [number] on the main screen's dial pad: taps the dial button, the number's keys, the call button. */
    fun dial(main: MainActivity, number: String) {
        main.findViewById<View>(R.id.floating_action_btn).tapAsUser()
        val search = main.supportFragmentManager.findFragmentByTag(DialPadFragment.TAG)!!
        idleUntil { search.childFragmentManager.findFragmentByTag(DialPadFragment.TAG)?.view != null }
        val pad = search.childFragmentManager.findFragmentByTag(DialPadFragment.TAG)!!.requireView()
        number.forEach { pad.findViewById<View>(KEYS[it.digitToInt()]).tapAsUser() }
        search.requireView().findViewById<View>(R.id.call_btn).tapAsUser()
    }

    /** The call screen the app opened. */
    fun callScreen(): CallActivity =
        Robolectric.buildActivity(CallActivity::class.java, awaitActivity(CallActivity::class.java)).setup().get()

    /** Runs the intents sent to the call service, in the one service instance Android keeps until it stops itself (then destroys it). */
    fun runServices() {
        callService?.takeIf { shadowOf(it.get()).isStoppedBySelf }?.let { it.destroy(); callService = null }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className != SimpleCallConnectionService::class.java.name) continue
            val service = callService ?: Robolectric.buildService(SimpleCallConnectionService::class.java, intent).create()
                .also { callService = it }
            service.withIntent(intent).startCommand(0, 1)
        }
    }

    fun awaitActivity(type: Class<out Activity>): Intent {
        var started: Intent? = null
        await(type.simpleName) {
            started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            started != null
        }
        return started!!
    }

    fun peerLog(): String = File(workDir, "messages.log").takeIf { it.exists() }?.readText().orEmpty()

    /** Waits for the peer to have sent or received [text]. */
    fun awaitPeer(text: String) = await(text) { peerLog().contains(text) }

    /** The calls' ports that the stack's conference bridge links the microphone (capture port 0) to: what peers would hear. */
    fun micTo(): List<Int> {
        val bridge = Class.forName("org.pjsip.pjsua2.Endpoint").getDeclaredMethod("bridge").apply { isAccessible = true }.invoke(null)!!
        val links = bridge.javaClass.getDeclaredField("links").apply { isAccessible = true }.get(bridge) as Set<*>
        return synchronized(bridge) { links.map { it as Long }.filter { (it shr 32) == 0L }.map { it.toInt() } }
    }

    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            runServices()
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("no $what; peer:\n${peerLog()}\n${File(workDir, "sipp.out").takeIf { it.exists() }?.readText()}")
    }

    override fun close() {
        CallScapeApp.getUserSessionManager().getUserComponent()?.let { user ->
            val probe = SipManager(app, user.getSoftphoneController() as SipManager.ICallback)
            user.injectSipManager(probe)
            user.getSoftphoneController().stop()
            (probe.sipManager as USipManager).sdk.destroy(false)
        }
        callService?.destroy()
        sipp.destroy(); sipp.waitFor(5, TimeUnit.SECONDS)
        session.close()
        workDir.deleteRecursively()
    }

    override fun before() = forgetPresenters()

    override fun after() {
        close()
        forgetPresenters()
    }
}

/** javax.sip loads its stack through the app class loader (as in SipManagerLoopbackTest). */
class SipPeerRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("gov.nist").build()
}

/** The dial pad's digit keys, 0 to 9. */
private val KEYS = intArrayOf(
    R.id.zeroBtn, R.id.oneBtn, R.id.twoBtn, R.id.threeBtn, R.id.fourBtn, R.id.fiveBtn, R.id.sixBtn, R.id.sevenBtn, R.id.eightBtn, R.id.nineBtn
)

/** Taps the ringing screen's [label] target (R.string.call_answer or call_decline) as a user does: it is shown and enabled. */
fun IncomingCallActivity.tap(label: Int) {
    val pad = findViewById<ViewGroup>(R.id.glow_pad_view)
    val target = (0 until pad.childCount).map { pad.getChildAt(it) as TextView }.single { it.text == getString(label) }
    target.tapAsUser()
}
