package net.evvotec.sip.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.provider.Settings
import javax.inject.Inject

/** The active network read from the system's connectivity and Wi-Fi services. */
class NetworkUtils @Inject constructor(private val context: Context) : NetworkInfoProvider {

    private val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun capabilities(): NetworkCapabilities? =
        connectivityManager.let { it.getNetworkCapabilities(it.activeNetwork) }

    override fun isConnected(): Boolean = capabilities() != null

    override fun isWifiConnected(): Boolean = capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    override fun isMobileDataEnabled(): Boolean =
        Settings.Global.getInt(context.contentResolver, "mobile_data", 1) == 1

    /** The connected Wi-Fi network's name, in quotes as the system gives it unless [quoted] is false; null off Wi-Fi. */
    override fun getSsid(quoted: Boolean): String? {
        if (!isWifiConnected()) return null
        @Suppress("DEPRECATION")
        val ssid = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.ssid
        return if (quoted) ssid else ssid?.removeSurrounding("\"")
    }
}
