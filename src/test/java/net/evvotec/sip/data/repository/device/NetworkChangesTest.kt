/*
 * Signs in through the app and gives the active network Wi-Fi with internet. It then drives the
 * app's registered NetworkRepository callback through a loss and a return and checks what the
 * base-activity network stream emits.
 */
package net.evvotec.sip.data.repository.device

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import net.evvotec.sip.data.backend.BackendSession
import net.evvotec.sip.data.backend.signInWithTheApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The signed-in app follows the default network; the screens are told when it goes and when it comes back. */
@RunWith(RobolectricTestRunner::class)
class NetworkChangesTest {

    @get:Rule
    val session = BackendSession()

    @Test
    fun screensAreToldWhenTheNetworkIsLostAndWhenItIsBack() {
        val user = session.signInWithTheApp()
        val manager = session.context.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        val network = manager.activeNetwork!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        connectivity.setNetworkCapabilities(network, wifi)

        val seen = user.getBaseActivityInteractor().observeNetworkState().test()
        // Exactly one registered callback must be the app's NetworkRepository, and the test calls
        // it directly.
        val callback = connectivity.networkCallbacks.filterIsInstance<NetworkRepository>().single()

        val wifiInfo = manager.activeNetworkInfo
        // The active network info is cleared before onLost and restored before onAvailable, so
        // each callback sees a matching state. The stream must emit false, then true, and nothing
        // else.
        connectivity.setActiveNetworkInfo(null)
        callback.onLost(network)
        connectivity.setActiveNetworkInfo(wifiInfo)
        callback.onAvailable(network)

        seen.assertValues(false, true)
        seen.dispose()
    }
}
