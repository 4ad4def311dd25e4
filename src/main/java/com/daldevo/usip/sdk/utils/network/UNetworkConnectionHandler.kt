/*
 * Implements NetworkConnectionHandler without keeping any state. isNetworkAvailable returns false,
 * while register, unregister and both listener methods throw NullPointerException.
 */
package com.daldevo.usip.sdk.utils.network

/**
 * Implementation of network connection handler
 */
public class UNetworkConnectionHandler : NetworkConnectionHandler {

	override fun register() {
		throw NullPointerException()
	}

	override fun unregister() {
		throw NullPointerException()
	}

	override fun isNetworkAvailable(): Boolean {
		return false
	}

	override fun addInternetConnectionListener(listener: InternetConnectionListener) {
		throw NullPointerException()
	}

	override fun removeInternetConnectionListener(listener: InternetConnectionListener) {
		throw NullPointerException()
	}

}
