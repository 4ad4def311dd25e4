package com.daldevo.usip.sdk.utils.network

/**
 * Network Connection Handler
 */
internal interface NetworkConnectionHandler {

	fun start()

	fun stop()

	fun isNetworkAvailable(): Boolean

	fun addInternetConnectionListener(listener: InternetConnectionListener)

	fun removeInternetConnectionListener(listener: InternetConnectionListener)

}
