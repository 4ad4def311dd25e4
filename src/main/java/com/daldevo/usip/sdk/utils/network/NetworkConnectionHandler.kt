/*
 * Declares registration, an availability check and listener management for network connectivity;
 * implementations decide how these work.
 */
package com.daldevo.usip.sdk.utils.network

/**
 * Network Connection Handler
 */
interface NetworkConnectionHandler {

	fun register()

	fun unregister()

	fun isNetworkAvailable(): Boolean

	fun addInternetConnectionListener(listener: InternetConnectionListener)

	fun removeInternetConnectionListener(listener: InternetConnectionListener)

}
