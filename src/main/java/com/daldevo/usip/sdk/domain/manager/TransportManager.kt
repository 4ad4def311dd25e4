package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.utils.network.TransportIpVersion

internal interface TransportManager {
    var ipVersion: TransportIpVersion

    fun shutdown()

    /**
     * restart suspends, so it must be called from a coroutine.
     */
    suspend fun restart()

}
