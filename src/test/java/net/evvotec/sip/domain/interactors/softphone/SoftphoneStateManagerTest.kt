/*
 * Drives SoftphoneStateManager directly. Its INetworkRepository is written by hand and answers
 * from the internet flag, app state and app config are proxies from defaults, and a callback
 * appends a word to heard for each event checked. Each test gets a fresh manager with the callback
 * attached, calls its inputs in a set order, and compares heard and the published connection
 * state. The last test replaces RxJava's computation scheduler with a TestScheduler so the
 * background disconnect timer moves only when advanced. It resets the plugins in finally so later
 * tests get the real scheduler back.
 */
package net.evvotec.sip.domain.interactors.softphone

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnLifecycle
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import net.evvotec.sip.domain.model.application.AppVisibility
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.model.sip.SipIpVersion
import net.evvotec.sip.domain.model.softphone.ConnectionState
import net.evvotec.sip.domain.model.softphone.SipConnectionState
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The SIP connection's state rules: a connect request starts registration (register or, with the
 * re-init flag, re-register) only with internet, a registration result settles the state, and a
 * disconnect without calls asks the softphone to unregister.
 */
@RunWith(RobolectricTestRunner::class)
class SoftphoneStateManagerTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * JUnit creates a new test instance per test, so heard starts empty in each.
     */
    private val heard = mutableListOf<String>()
    /**
     * Read on every call of the network getters, so setting it before manager() decides what the
     * manager sees from the start.
     */
    private var internet = true

    /**
     * false for boolean and 0 for int, since a proxy may not return null for a primitive. Methods
     * returning AppVisibility get the visibility argument, and everything else gets null.
     */
    private fun <T> defaults(type: Class<T>, visibility: AppVisibility? = null): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                AppVisibility::class.java -> visibility
                else -> null
            }
        }
    )

    private val network = object : INetworkRepository {
        // A getter, so each read rebuilds the status from the current internet flag: WiFi(1) with
        // both connectivity flags set when online, Offline with both cleared when not.
        override val networkStatus: NetworkStatus
            get() = NetworkStatus(
                if (internet) NetworkStatus.Type.WiFi(1) else NetworkStatus.Type.Offline, internet, internet,
                emptySet(), emptySet(), "", null, null, null, null, emptySet()
            )
        override fun isNetworkAvailable() = internet
        // Never emits, so the manager sees no network change events; it learns the network state
        // only by reading the getters above.
        override fun observeNetworkChanges(networkStatusPredicate: java.util.function.BiPredicate<*, *>) =
            ObservableDoOnLifecycle(Observable.never<NetworkStatus>(), {}, {})
    }

    /**
     * Maps each event to a word: onReady is heard as "register", onAuthError2 as "reinit",
     * onErrorCode as "unregister:" plus the code, and onError as "error"; isActive always answers
     * true.
     */
    private val callback = object : ISoftphoneStateManager.ICallback {
        override fun isActive() = true
        override fun onDisconnected() { heard += "disconnected" }
        override fun onConnected() { heard += "connected" }
        override fun onAuthError2() { heard += "reinit" }
        override fun onRegistrationChanged(isSuccess: Boolean, networkAvailable: Boolean) = Unit
        override fun onErrorCode(errorCode: Int) { heard += "unregister:$errorCode" }
        override fun onSipStateChanged(sipState: SipConnectionState) = Unit
        override fun onReady() { heard += "register" }
        override fun setCallFlags(sessionId: Int, isVideoOff: Boolean, isMuted: Boolean) = Unit
        override fun onError(message: Throwable) { heard += "error" }
    }

    /**
     * The callback is attached after construction, so anything the constructor itself reports is
     * not recorded.
     */
    private fun manager() = SoftphoneStateManager(
        app, network, defaults(IAppStateRepository::class.java), defaults(IAppConfigRepository::class.java)
    ).also { it.addCallback(callback) }

    @Test
    fun connectRegistersAndRegistrationSettlesTheState() {
        val manager = manager()
        // With the re-init flag false and internet on, exactly one register request is expected,
        // and the state stays pending until a registration result arrives.
        manager.setSipEnabled(false)
        assertEquals(listOf("register"), heard)
        assertEquals(true, manager.sipConnectionState.isPending)

        manager.onRegistered(SipIpVersion.V4)
        // value!! fails the test if the manager has published no connection state.
        val state = manager.connectionStateChanges.value!!
        assertEquals(ConnectionState.CONNECTED, state.state)
        assertFalse(state.isPending)
        assertEquals(SipIpVersion.V4, state.sipIpVersion)
    }

    @Test
    fun reInitFlagReRegisters() {
        manager().setSipEnabled(true)
        // The same call with the flag true must ask for re-init instead of register.
        assertEquals(listOf("reinit"), heard)
    }

    @Test
    fun noRegistrationWithoutInternet() {
        // Set before manager() so the manager never sees a network.
        internet = false
        val manager = manager()
        manager.setSipEnabled(false)
        assertEquals(emptyList<String>(), heard)
        assertEquals(ConnectionState.DISCONNECTED, manager.sipConnectionState.state)
    }

    @Test
    fun disconnectWithoutCallsUnregisters() {
        val manager = manager()
        manager.setSipEnabled(false)
        manager.onRegistered(SipIpVersion.V4)
        // Cleared so only the events caused by disconnect are compared.
        heard.clear()

        manager.disconnect()
        // The unregister request reaches the callback as error code 0.
        assertEquals(listOf("unregister:0"), heard)
        manager.onUnregistered()
        assertEquals(ConnectionState.DISCONNECTED, manager.connectionStateChanges.value!!.state)
    }

    @Test
    fun teardownCancelsTheBackgroundDisconnectTimer() {
        val timer = TestScheduler()
        // Every lookup of the computation scheduler now returns timer, so delays scheduled on it
        // advance only when the test moves the timer.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        try {
            val manager = SoftphoneStateManager(
                app, network, defaults(IAppStateRepository::class.java, AppVisibility.BACKGROUND), defaults(IAppConfigRepository::class.java)
            ).also { it.addCallback(callback) }
            manager.onCallState(0) // in the background without calls: the 5 s disconnect timer starts
            manager.connect() // torn down, then started and registered again
            manager.addCallback(callback)
            manager.setSipEnabled(false)
            manager.onRegistered(SipIpVersion.V4)
            heard.clear()

            // Advancing the full 5 s would fire the disconnect timer if it survived the teardown.
            // Idling the main looper lets anything the timer posted there run before the check.
            timer.advanceTimeBy(5, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            // No events means the old timer was cancelled and did not disconnect the re-registered
            // manager.
            assertEquals(emptyList<String>(), heard)
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
