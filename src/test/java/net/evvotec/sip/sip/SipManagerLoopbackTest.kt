/*
 * Drives SipManager over USipManager and a real SDK component against a sipp process on loopback.
 * Each test starts sipp with a scenario from the test resources, sends numbered commands to
 * handleCommand, and waits for two kinds of evidence. One is the text events that the registration
 * receiver and RecordingCallback put on a shared queue. The other is the SIP messages sipp writes
 * to messages.log. Registration with the settings bundle must succeed before any call command is
 * sent, and tearDown stops the SDK, the sipp process and the temporary directory.
 */
package net.evvotec.sip.sip

import android.Manifest
import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.daldevo.usip.sdk.data.datasource.storage.AndroidCaCertsStorage
import com.daldevo.usip.sdk.di.DaggerUSipComponent
import com.daldevo.usip.sdk.domain.model.UCodecType
import com.daldevo.usip.sdk.domain.model.UOpusCodecConfig
import com.daldevo.usip.sdk.domain.module.SipModule
import com.daldevo.usip.sdk.utils.log.ULogLevel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnLifecycle
import java.io.File
import java.lang.reflect.Proxy
import java.net.DatagramSocket
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import net.evvotec.sip.broadcast.RegistrationBroadcastReceiver
import net.evvotec.sip.data.datasource.remoteconfig.RemoteConfig
import net.evvotec.sip.data.repository.sip.DefaultSipCallStatisticsRepository
import net.evvotec.sip.data.repository.sip.DefaultSipCodecRepository
import net.evvotec.sip.domain.analytics.call.ICallAnalyticsHelper
import net.evvotec.sip.domain.model.configuration.SipConfiguration
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.model.sip.CallStats
import net.evvotec.sip.domain.model.sip.SipCallStatisticsMapper
import net.evvotec.sip.domain.model.sip.SipCodecMapper
import net.evvotec.sip.domain.model.sip.SipErrorCodesMapper
import net.evvotec.sip.domain.model.sip.SipIpVersion
import net.evvotec.sip.domain.model.sip.SipSessionMapper
import net.evvotec.sip.domain.model.sip.SipTransportTypeMapper
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.service.CallState
import net.evvotec.sip.sip.usip.DefaultNetworkConnectionHandler
import net.evvotec.sip.sip.usip.USipAppLogger
import net.evvotec.sip.sip.usip.USipManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.Shadows.shadowOf

/**
 * The softphone worker's controller over the app's SIP manager and the SDK, against a SIP peer on
 * loopback (sipp): the worker commands reach the far end and the calls come back as call states.
 */
@RunWith(SipManagerLoopbackTest.SipStackRunner::class)
class SipManagerLoopbackTest {

    /**
     * javax.sip loads its stack through the app class loader, so the stack's own classes must come
     * from there too rather than from the Robolectric sandbox.
     */
    class SipStackRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        /**
         * Leaving gov.nist out of the sandbox makes those classes load from the same class loader
         * that javax.sip uses to find its stack.
         */
        override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("gov.nist")
                .build()
    }

    /**
     * The queue is filled from broadcast receivers and SDK callbacks and drained only by await, so
     * events from earlier steps are consumed in order.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val events = LinkedBlockingQueue<String>()
    /**
     * The nanoTime suffix gives each test instance its own directory for the scenario file, sipp's
     * output and messages.log.
     */
    private val workDir = File(System.getProperty("java.io.tmpdir"), "sipmanager-test-${System.nanoTime()}").apply { mkdirs() }
    private var sipp: Process? = null
    private var uSipManager: USipManager? = null

    @After
    fun tearDown() {
        // The SDK is destroyed before sipp is killed; waitFor bounds the wait at 5 seconds so a
        // stuck sipp cannot hang teardown.
        uSipManager?.sdk?.destroy(false)
        sipp?.let { it.destroy(); it.waitFor(5, TimeUnit.SECONDS) }
        workDir.deleteRecursively()
    }

    @Test
    fun outgoingCallIsPlacedAndHungUp() {
        val (manager, port) = registeredManager("pbx.xml")
        manager.handleCommand(4, -1, Bundle().apply { putString(SipManager.EXTRA_CALL_ADDRESS, "200") })
        val connected = await("calls:") { it.contains("state=0") }
        // The call id is cut from the event text: for "calls:id=3 state=0", substringAfter gives
        // "3 state=0" and substringBefore(' ') gives "3".
        val callId = connected.substringAfter("id=").substringBefore(' ').toInt()
        // The INVITE must carry the dialled number and the port sipp was started on, which shows
        // the command reached the peer.
        assertTrue(peerLog().contains("INVITE sip:200@127.0.0.1:$port"))

        manager.handleCommand(6, callId, null)
        // Matching on "id=$callId state=1" ties the state to this call, since the event can list
        // several calls.
        await("calls:") { it.contains("id=$callId state=1") }
        awaitPeer("BYE sip:")
    }

    @Test
    fun callIsHeldByToggleAndTakesKeypadDigit() {
        val (manager, _) = registeredManager("pbx.xml")
        manager.handleCommand(4, -1, Bundle().apply { putString(SipManager.EXTRA_CALL_ADDRESS, "200") })
        val callId = await("calls:") { it.contains("state=0") }.substringAfter("id=").substringBefore(' ').toInt()

        // The bundle repeats the call id next to the digit code; the peer log must then show the
        // digit's signal.
        manager.handleCommand(16, callId, Bundle().apply { putInt("call_id", callId); putInt("dtmf_code", 11) })
        awaitPeer("Signal=#")
        manager.handleCommand(7, callId, null)
        await("calls:") { it.contains("id=$callId state=5") }
        awaitPeer("a=sendonly")
    }

    @Test
    fun incomingCallRingsAndIsAnswered() {
        val (manager, _) = registeredManager("caller.xml", calls = 1)
        // Any incoming event is accepted; the assertion below then checks its state.
        val incoming = await("incoming:") { true }
        val callId = incoming.substringAfter("id=").substringBefore(' ').toInt()
        assertTrue(incoming.contains("state=3"))

        manager.handleCommand(5, callId, null)
        await("calls:") { it.contains("id=$callId state=0") }
        // sipp was started for one call, so it exits on its own once that call's scenario is done;
        // exit status 0 is sipp's report that the scenario succeeded.
        assertTrue(sipp!!.waitFor(15, TimeUnit.SECONDS))
        assertEquals(0, sipp!!.exitValue())
    }

    @Test
    fun incomingCallIsDeclinedForAllDevices() {
        val (manager, _) = registeredManager("declined.xml", calls = 1)
        val callId = await("incoming:") { true }.substringAfter("id=").substringBefore(' ').toInt()

        // command 11: the decline-globally path of SoftphoneInteractor.handleCallInfo
        manager.handleCommand(11, callId, Bundle().apply { putString("caller_name", "Bob"); putString("callee", "100") })
        // The peer must receive a 603 response to its INVITE.
        awaitPeer("SIP/2.0 603")
        assertTrue(sipp!!.waitFor(15, TimeUnit.SECONDS))
        assertEquals(0, sipp!!.exitValue())
    }

    @Test
    fun refusedRegistrationIsBroadcast() {
        val port = startPeer("reject.xml")
        val manager = sipManager()
        manager.handleCommand(1, -1, settings(port))
        // The failure event carries the error's message, which must include the 403 the reject
        // scenario answers with.
        assertTrue(await("registration failed:") { true }.contains("403"))
    }

    /**
     * Starts sipp, registers against it, and fails unless the first registered event names IPv4.
     * The calls value is passed on as sipp's call limit.
     */
    private fun registeredManager(scenario: String, calls: Int = 2): Pair<SipManager, Int> {
        val port = startPeer(scenario, calls)
        val manager = sipManager()
        manager.handleCommand(1, -1, settings(port))
        assertEquals("registered:${SipIpVersion.V4}", await("registered:") { true })
        return manager to port
    }

    private fun settings(port: Int) = Bundle().apply {
        putSerializable(
            SipManager.EXTRA_SIP_SETTINGS,
            SipConfiguration("100", "secret", "Alice", null, "127.0.0.1", port, codecOrder = intArrayOf(0), defaultCodecOrder = intArrayOf(0), timeout = 30)
        )
        putSerializable(SipManager.EXTRA_REINIT_REQUIRED, false)
    }

    private fun sipManager(): SipManager {
        // RECORD_AUDIO is granted first so SipPermissionChecker lets calls proceed under
        // Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Registration results reach the test as broadcasts; the listener turns them into
        // "registered:" and "registration failed:" events on the queue.
        RegistrationBroadcastReceiver().register(app, object : RegistrationBroadcastReceiver.IRegistrationListener {
            override fun onRegistered(ipVersion: SipIpVersion) { events.add("registered:$ipVersion") }
            override fun onRegistrationFailed(error: Throwable) { events.add("registration failed:${error.message}") }
        })
        val network = StillNetwork
        // The SDK is built directly with verbose logging, the fixed network below and 5000 ms
        // values for both timing arguments.
        val sdk = DaggerUSipComponent.USipComponentImpl(
            ULogLevel.VERBOSE, USipAppLogger(), DefaultNetworkConnectionHandler(network), 5000L, 5000L,
            AndroidCaCertsStorage(), SipModule.DUMMY
        ).sipSdk()
        val usip = USipManager(
            sdk, SipErrorCodesMapper(), SipTransportTypeMapper(), SipCodecMapper(), DefaultSipCodecRepository(),
            SipPermissionChecker(app), SipEventsListenerHolder(), NoAnalytics, SipSessionMapper(), SipMessageParser(),
            RemoteConfig(app), network, appConfig(), Executors.newSingleThreadExecutor()
        )
        uSipManager = usip
        // SipManager is given the USipManager and a statistics repository before start, and the
        // callback records every call-list change as an event.
        return SipManager(app, RecordingCallback(events)).apply {
            sipManager = usip
            callStatisticsRepository = DefaultSipCallStatisticsRepository(SipCallStatisticsMapper())
            start()
        }
    }

    /** Only the new SIP registration flow switch is read; every other answer is its type's default. */
    private fun appConfig(): IAppConfigRepository = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(IAppConfigRepository::class.java)
    ) { _, method, _ ->
        when (method.returnType) {
            // Only primitive return types get a value here: boolean gives false, int 0 and long 0;
            // boxed types and objects get null.
            java.lang.Boolean.TYPE -> false
            java.lang.Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            else -> null
        }
    } as IAppConfigRepository

    /**
     * A network that is always available as Wi-Fi and never reports a change, so the SDK sees no
     * network events during a test.
     */
    private object StillNetwork : INetworkRepository {
        override val networkStatus = NetworkStatus(
            NetworkStatus.Type.WiFi(1), true, true, emptySet(), emptySet(), "", null, null, null, null, emptySet()
        )
        override fun isNetworkAvailable() = true
        /**
         * Observable.never wrapped with empty lifecycle callbacks gives a stream that stays open
         * and never emits.
         */
        override fun observeNetworkChanges(networkStatusPredicate: java.util.function.BiPredicate<*, *>) =
            ObservableDoOnLifecycle(Observable.never<NetworkStatus>(), {}, {})
    }

    /**
     * Swallows analytics calls so no analytics backend is involved.
     */
    private object NoAnalytics : ICallAnalyticsHelper {
        override fun setAccount(sipConfiguration: SipConfiguration, sipServer: String, userAgent: String) = Unit
        override fun setCodecs(codecs: List<UCodecType>, defaultCodecs: List<UCodecType>) = Unit
        override fun setOpusConfig(config: UOpusCodecConfig) = Unit
    }

    private class RecordingCallback(private val events: LinkedBlockingQueue<String>) : SipManager.ICallback {
        /**
         * Each call becomes "id=N state=S" and calls are joined with ";", for example "id=3
         * state=0;id=4 state=5".
         */
        private fun describe(calls: List<CallState>) = calls.joinToString(";") { "id=${it.callId} state=${it.state}" }
        override fun onCallListChanged(activeCalls: ArrayList<CallState>) { events.add("calls:${describe(activeCalls)}") }
        override fun onNewIncomingCall(callState: CallState, activeCalls: ArrayList<CallState>) {
            events.add("incoming:${describe(listOf(callState))}")
        }
        override fun onStatisticsUpdate(sessionId: Int, audioQID: Int, callStats: CallStats) = Unit
        override fun onErrorCode(errorCode: Int) { events.add("error:$errorCode") }
        override fun onSoftphoneError(callId: Int, message: String?) = Unit
        override fun onSessionEnded(privateId: String?, reason: String?) = Unit
    }

    /**
     * DatagramSocket(0) asks the system for a free UDP port and is closed at once so sipp can bind
     * that port. sipp traces every SIP message into messages.log and gives up after 40 seconds.
     * The one-second sleep gives sipp time to start listening before the app sends anything.
     */
    private fun startPeer(scenario: String, calls: Int = 2): Int {
        val file = File(workDir, scenario)
        // The scenario is copied out of the test resources because sipp needs a file path; a
        // missing resource fails the test at the !! check.
        javaClass.getResourceAsStream("/sipp/$scenario")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        val port = DatagramSocket(0).use { it.localPort }
        sipp = ProcessBuilder(
            "sipp", "-sf", file.path, "-i", "127.0.0.1", "-p", port.toString(), "-m", calls.toString(), "-nostdin",
            "-timeout", "40s", "-trace_msg", "-message_file", File(workDir, "messages.log").path
        ).directory(workDir).redirectErrorStream(true).redirectOutput(File(workDir, "sipp.out")).start()
        Thread.sleep(1000)
        return port
    }

    private fun awaitPeer(text: String) {
        // Polls the peer's message log every 100 ms for up to 20 seconds and fails with the whole
        // log if the text never appears.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (peerLog().contains(text)) return
            Thread.sleep(100)
        }
        throw AssertionError("peer did not get \"$text\":\n${peerLog()}")
    }

    /**
     * Before sipp has written anything the log file may not exist, and an empty string is returned
     * then.
     */
    private fun peerLog(): String = File(workDir, "messages.log").takeIf { it.exists() }?.readText().orEmpty()

    /**
     * Waits for an event with this prefix that matches; broadcasts arrive as the main looper runs.
     */
    private fun await(prefix: String, matches: (String) -> Boolean): String {
        // Runs the main looper on every pass so pending broadcasts are delivered. It then waits up
        // to 100 ms for the next event, within a 30-second limit.
        val end = System.currentTimeMillis() + 30_000
        val seen = mutableListOf<String>()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val event = events.poll(100, TimeUnit.MILLISECONDS) ?: continue
            seen += event
            // Events that do not match are kept in seen for the failure message but are taken off
            // the queue, so a later await cannot return them.
            if (event.startsWith(prefix) && matches(event)) return event
        }
        throw AssertionError("no $prefix event, got $seen\npeer:\n${peerLog()}")
    }
}
