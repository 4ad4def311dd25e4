/*
 * Checks that a lost network reaches the screens' interactor as offline while the connectivity
 * manager still reports it as the active network. The test gives the active network Wi-Fi
 * capabilities through Robolectric shadows and subscribes to observeNetworkState. It then finds
 * the app's NetworkRepository among the registered network callbacks and calls its onLost
 * directly, which leaves the manager's active network unchanged.
 */
package net.evvotec.sip.domain.interactors.base

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import net.evvotec.sip.data.repository.device.NetworkRepository
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** When the active network is lost the system still names it active; the screens are told it is gone all the same. */
@RunWith(RobolectricTestRunner::class)
class NetworkLossTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun lossOfTheStillActiveNetworkReachesTheScreensAsOffline() {
        val user = session.signInWithTheApp()
        val manager = session.context.getSystemService(ConnectivityManager::class.java)
        // The network active after sign-in; onLost below is given this same network.
        val network = manager.activeNetwork!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(network, wifi)
        val seen = user.getBaseActivityInteractor().observeNetworkState().test()
        // single() also requires exactly one NetworkRepository to be registered.
        val callback = shadowOf(manager).networkCallbacks.filterIsInstance<NetworkRepository>().single()

        callback.onLost(network)

        // Exactly one value, false, so nothing was emitted before the loss.
        seen.assertValues(false)
        // Disposing ends the subscription the test opened.
        seen.dispose()
    }
}
