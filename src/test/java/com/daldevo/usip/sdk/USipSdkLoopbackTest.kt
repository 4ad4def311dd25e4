/*
 * Runs the SDK as its generated Dagger component builds it against a sipp process on a free UDP
 * port on 127.0.0.1. Each test copies a sipp scenario from the test resources into a per-test work
 * directory, optionally editing its text, starts sipp, then initializes the SDK, sets the account
 * and codecs and registers. Outcomes are checked two ways: SDK callbacks are recorded as strings
 * in a queue and consumed in order by await, and sipp's message log is polled for expected text.
 * tearDown destroys the SDK, stops sipp and deletes the work directory, whether the test passed or
 * not.
 */
package com.daldevo.usip.sdk

import com.daldevo.usip.sdk.data.datasource.storage.AndroidCaCertsStorage
import com.daldevo.usip.sdk.di.DaggerUSipComponent
import com.daldevo.usip.sdk.domain.events.SipEventListener
import com.daldevo.usip.sdk.domain.model.UAccountData
import com.daldevo.usip.sdk.domain.module.SipModule
import com.daldevo.usip.sdk.domain.transport.UTransportType
import com.daldevo.usip.sdk.utils.log.Logger
import com.daldevo.usip.sdk.utils.log.ULogLevel
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.InternetConnectionListener
import com.daldevo.usip.sdk.utils.network.NetworkConnectionHandler
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import java.io.File
import java.net.DatagramSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The SDK as the app's DI builds it, against a SIP peer on loopback (sipp, Debian package
 * sip-tester): registration, calls both ways, DTMF, hold and transfer.
 */
class USipSdkLoopbackTest {
    /**
     * A blocking queue lets callbacks from any thread reach the test thread in arrival order.
     */
    private val events = LinkedBlockingQueue<String>()
    private val listener = RecordingListener(events)
    /**
     * JUnit creates a new instance for each test, so each test gets its own directory; the
     * nanoTime suffix keeps runs from sharing scenario and log files.
     */
    private val workDir = File(System.getProperty("java.io.tmpdir"), "usip-test-${System.nanoTime()}").apply { mkdirs() }
    /**
     * Set by startPeer and initializedSdk so that tearDown can clean up even after a test fails
     * midway.
     */
    private var sipp: Process? = null
    private var sdk: SipSdk? = null

    @After
    fun tearDown() {
        sdk?.destroy(false)
        // Waits up to five seconds for sipp to exit so it has released its port and files before
        // the directory is deleted.
        sipp?.let { it.destroy(); it.waitFor(5, TimeUnit.SECONDS) }
        workDir.deleteRecursively()
    }

    @Test
    fun registersWithDigestChallenge() {
        registeredSdk("pbx.xml")
        // The digest header must show up in the peer's message log, so the SDK answered the peer's
        // challenge with credentials.
        assertTrue(peerLog().contains("Authorization: Digest"))
    }

    @Test
    fun refusedRegistrationIsReported() {
        val port = startPeer("reject.xml")
        val sdk = initializedSdk(port)
        sdk.registerAccount(30)
        // The event reads "onRegisterFailure:<transport>,403,"; the trailing empty argument puts a
        // comma after the status, so ",403," matches only the status field.
        assertTrue(await("onRegisterFailure").contains(",403,"))
    }

    @Test
    fun outgoingCallIsAnsweredAndHungUp() {
        val (sdk, port) = registeredSdk("pbx.xml")
        val id = sdk.makeCall("sip:200@127.0.0.1:$port")
        // A negative id here means no call was started.
        assertTrue(id >= 0)
        // await consumes every event up to the one it matches, so these waits must follow the
        // order in which the SDK raises the callbacks.
        await("onInviteRinging:$id")
        await("onInviteConnected:$id")
        sdk.hangUpCall(id)
        await("onInviteClosed:$id")
        // The peer must receive the BYE request line, not just the SDK reporting the call closed.
        awaitPeer("BYE sip:")
    }

    @Test
    fun incomingCallIsAnswered() {
        // calls = 1 lets sipp end after the one call that caller.xml places to the SDK.
        val (sdk, _) = registeredSdk("caller.xml", calls = 1)
        val incoming = await("onInviteIncoming")
        val id = incoming.substringAfter(':').substringBefore(',').toInt()
        assertTrue(incoming.contains("sip:300@"))
        sdk.acceptCall(id)
        await("onInviteConnected:$id")
        await("onInviteClosed:$id")
        // sipp must end by itself within ten seconds, and an exit value of 0 means every call of
        // its scenario succeeded.
        assertTrue(sipp!!.waitFor(10, TimeUnit.SECONDS))
        assertEquals(0, sipp!!.exitValue())
    }

    @Test
    fun dtmfDigitIsSentInCall() {
        val (sdk, id) = connectedCall()
        sdk.sendDtmf(id, 11)
        // The assertion requires that tone 11 reaches the peer as a "Signal=#" line.
        awaitPeer("Signal=#")
        sdk.hangUpCall(id)
        await("onInviteClosed:$id")
    }

    @Test
    fun callIsHeldAndResumed() {
        val (sdk, id) = connectedCall()
        sdk.holdCall(id)
        // Holding must make the SDK offer a send-only stream.
        awaitPeer("a=sendonly")
        sdk.unHoldCall(id)
        // The count covers the whole message log, so sendrecv lines left by setting up the call
        // also count toward the two.
        awaitPeerCount("a=sendrecv", 2)
        sdk.hangUpCall(id)
        await("onInviteClosed:$id")
    }

    @Test
    fun callIsTransferredBlind() {
        val (sdk, id) = connectedCall()
        sdk.referCall(id, "sip:300@127.0.0.1")
        await("onReferSuccess:$id")
        // The peer must have seen the transfer target in the Refer-To header of the SDK's REFER.
        assertTrue(peerLog().contains("Refer-To: <sip:300@127.0.0.1>"))
        sdk.hangUpCall(id)
        await("onInviteClosed:$id")
    }

    @Test
    fun transferIsReportedAfterATryingNotify() {
        // The edit turns every "183 Session Progress" in the scenario into "100 Trying" before
        // sipp reads it; the transfer must still be reported as a success.
        val (sdk, id) = connectedCall { it.replace("183 Session Progress", "100 Trying") }
        sdk.referCall(id, "sip:300@127.0.0.1")
        await("onReferSuccess:$id")
    }

    /**
     * The default edit returns the scenario text unchanged.
     */
    private fun connectedCall(edit: (String) -> String = { it }): Pair<SipSdk, Int> {
        val (sdk, port) = registeredSdk("pbx.xml", edit = edit)
        val id = sdk.makeCall("sip:200@127.0.0.1:$port")
        await("onInviteConnected:$id")
        return sdk to id
    }

    /**
     * calls is passed to sipp as its -m limit on the number of calls.
     */
    private fun registeredSdk(scenario: String, calls: Int = 2, edit: (String) -> String = { it }): Pair<SipSdk, Int> {
        val port = startPeer(scenario, calls, edit)
        val sdk = initializedSdk(port)
        sdk.registerAccount(30)
        // The register event reads "onRegisterSuccess:<transport>,<localPort>," so ",200," cannot
        // match the start of the transport field; it has to be the text of a later field.
        assertTrue(await("onRegisterSuccess").contains(",200,"))
        return sdk to port
    }

    private fun initializedSdk(port: Int): SipSdk {
        // The component is given the quiet test logger and a network handler that never reports a
        // change; the other arguments are passed as they stand.
        val sdk = DaggerUSipComponent.USipComponentImpl(
            ULogLevel.VERBOSE, TestLogger, NoNetworkChanges, 5000L, 5000L, AndroidCaCertsStorage(), SipModule.DUMMY
        ).sipSdk()
        this.sdk = sdk
        sdk.addSipEventListener(listener)
        // Initialize has to come before the account and codecs are set, and all of these before
        // registerAccount.
        sdk.initialize(UTransportType.UDP, SupportedIPVersion.V4, 0, "USip test")
        // The account registers as user 100 with the SIP server at sipp's loopback port.
        sdk.setAccount(UAccountData("100", "Alice", "secret", "127.0.0.1", port.toString()))
        sdk.setCodecTypes(listOf(com.daldevo.usip.sdk.domain.model.UCodecType.PCMU_R_8))
        return sdk
    }

    private fun startPeer(scenario: String, calls: Int = 2, edit: (String) -> String = { it }): Int {
        val file = File(workDir, scenario)
        // The scenario is read from /sipp/ on the classpath, passed through edit and written to
        // the work directory, since sipp takes a file path.
        file.writeText(edit(javaClass.getResourceAsStream("/sipp/$scenario")!!.use { it.reader().readText() }))
        // Binding a UDP socket to port 0 makes the system pick a free port; the socket is closed
        // at once so sipp can bind that port.
        val port = DatagramSocket(0).use { it.localPort }
        // -m ends sipp after the given number of calls, -trace_msg with -message_file writes every
        // SIP message to messages.log for peerLog, and stdout and stderr go to sipp.out.
        sipp = ProcessBuilder(
            "sipp", "-sf", file.path, "-i", "127.0.0.1", "-p", port.toString(), "-m", calls.toString(), "-nostdin",
            "-timeout", "40s", "-trace_msg", "-message_file", File(workDir, "messages.log").path
        ).directory(workDir).redirectErrorStream(true).redirectOutput(File(workDir, "sipp.out")).start()
        // A fixed pause that gives sipp time to bind its port before the SDK sends anything.
        Thread.sleep(300)
        return port
    }

    /**
     * An empty string until sipp has created the log file.
     */
    private fun peerLog(): String = File(workDir, "messages.log").takeIf { it.exists() }?.readText().orEmpty()

    private fun awaitPeer(text: String) = awaitPeerCount(text, 1)

    private fun awaitPeerCount(text: String, count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Rereads the whole log every 100 ms for up to ten seconds; windowed counts each
            // position where text starts, so overlapping occurrences are counted too.
            if (peerLog().windowed(text.length).count { it == text } >= count) return
            Thread.sleep(100)
        }
        throw AssertionError("peer did not get \"$text\" $count times:\n${peerLog()}")
    }

    private fun await(prefix: String): String {
        // Fifteen seconds in total, polled in 100 ms steps; events that do not match are used up
        // and kept only for the failure message.
        val end = System.currentTimeMillis() + 15_000
        val seen = mutableListOf<String>()
        while (System.currentTimeMillis() < end) {
            val event = events.poll(100, TimeUnit.MILLISECONDS) ?: continue
            seen += event
            if (event.startsWith(prefix)) return event
        }
        throw AssertionError("no $prefix event, got $seen\npeer:\n${peerLog()}")
    }

    private object TestLogger : Logger {
        override fun logInfo(type: ULogType, message: String) = Unit
        /**
         * Only errors are printed, to stderr, so they show up next to a failing test.
         */
        override fun logError(type: ULogType, message: String?, throwable: Throwable?) {
            System.err.println("E[${type.tag}] $message ${throwable ?: ""}")
        }
        override fun logDebug(type: ULogType, message: String) = Unit
        override fun logVerbose(type: ULogType, message: String) = Unit
        override fun logWarning(type: ULogType, message: String) = Unit
    }

    /**
     * Always reports the network as available and ignores listeners, so the SDK never sees a
     * network change during a test.
     */
    private object NoNetworkChanges : NetworkConnectionHandler {
        override fun register() = Unit
        override fun unregister() = Unit
        override fun isNetworkAvailable(): Boolean = true
        override fun addInternetConnectionListener(listener: InternetConnectionListener) = Unit
        override fun removeInternetConnectionListener(listener: InternetConnectionListener) = Unit
    }

    private class RecordingListener(private val events: LinkedBlockingQueue<String>) : SipEventListener {
        /**
         * Each callback becomes "name:arg1,arg2,..." with the arguments joined by commas; a null
         * argument is written as "null".
         */
        private fun add(name: String, vararg args: Any?) { events.add("$name:${args.joinToString(",")}") }
        override fun onInviteRejected(sipMessage: String) = add("onInviteRejected")
        override fun onInviteAnswered(localUri: String?, remoteUri: String?, mediaInfo: String?, sessionId: Int, sipMessage: String?) = add("onInviteAnswered", sessionId)
        override fun onReferSuccess(sessionId: Int) = add("onReferSuccess", sessionId)
        override fun onInviteSessionProgress(sessionId: Int, hasSdp: Boolean) = add("onInviteSessionProgress", sessionId)
        override fun onRegisterSuccess(transport: TransportIpVersion?, reason: String, localPort: Int, sipMessage: String) = add("onRegisterSuccess", transport, localPort, "")
        override fun onInviteIncoming(sessionId: Int, callerDisplayName: String, callerUri: String, calleeDisplayName: String, calleeUri: String, sipMessage: String) = add("onInviteIncoming", sessionId, callerUri)
        override fun onReinviteReceived(sessionId: Int, message: String) = add("onReinviteReceived", sessionId)
        override fun onUnregisterFailure(statusCode: Int, reason: String, sipMessage: String) = add("onUnregisterFailure", statusCode)
        override fun onInviteRinging(sessionId: Int, callerDisplayName: String, callerUri: String, calleeDisplayName: String, calleeUri: String, hasAudio: Boolean) = add("onInviteRinging", sessionId)
        override fun onReferRequested(sessionId: Int, error: Int) = add("onReferRequested", sessionId)
        override fun onRegisterFailure(transport: TransportIpVersion?, reason: String, statusCode: Int, sipMessage: String) = add("onRegisterFailure", transport, statusCode, "")
        override fun onInviteConnected(sessionId: Int) = add("onInviteConnected", sessionId)
        override fun onInviteFailure(sessionId: Int, statusCode: Int, reason: String) = add("onInviteFailure", sessionId, statusCode)
        override fun onInviteClosed(sessionId: Int) = add("onInviteClosed", sessionId)
        override fun onReferAccepted(sessionId: Int) = add("onReferAccepted", sessionId)
        override fun onUnregisterSuccess(statusCode: Int, reason: String, sipMessage: String) = add("onUnregisterSuccess", statusCode)
        override fun onInstantMessageReceived(message: String) = add("onInstantMessageReceived")
        override fun onReferFailure(sessionId: Int, statusCode: Int, reason: String) = add("onReferFailure", sessionId, statusCode)
        override fun onInviteTrying(sessionId: Int) = add("onInviteTrying", sessionId)
        override fun onDtmfEvent(sessionId: Int, tone: Int, stringValue: String) = add("onDtmfEvent", sessionId, stringValue)
        override fun onHandleIpChangeSuccess(version: TransportIpVersion?) = add("onHandleIpChangeSuccess", version)
        override fun onHandleIpChangeFailure() = add("onHandleIpChangeFailure")
    }
}
