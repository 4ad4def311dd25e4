package net.evvotec.sip.utils.network

/** The device's network as the network receivers read it. */
interface NetworkInfoProvider {
    fun isConnected(): Boolean
    fun isWifiConnected(): Boolean
    fun isMobileDataEnabled(): Boolean
    fun getSsid(quoted: Boolean): String?
}
