package com.daldevo.usip.sdk.utils.network

/**
 * Told by the [NetworkConnectionHandler] when the device gets or loses its internet connection.
 */
interface InternetConnectionListener {
    fun onInternetConnected(version: SupportedIPVersion)

    fun onInternetDisconnected()
}
