package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.utils.network.InternetConnectionListener
import com.daldevo.usip.sdk.utils.network.SupportedIPVersion

/**
 * Listener to handle network events.
 *
 * Marks the network as unavailable when it is lost, and resets the call statistics
 * of all current calls when a network becomes available.
 */
internal class NetworkConnectionListener(
    private val repository: UCallStatisticsRepository,
) : InternetConnectionListener {

    /**
     * collectStatistics reads this flag: while false, it drops each call's stored history and
     * forces its MOS to 0.0.
     */
    override fun onInternetDisconnected() {
        repository.networkAvailable.set(false)
    }

    override fun onInternetConnected(version: SupportedIPVersion) {
        for (call in repository.callStorage.getAll()) {
            // Collectors are reset for every current call before the flag turns back to true.
            repository.resetStatistics(call.id)
        }
        repository.networkAvailable.set(true)
    }
}
