package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.utils.network.TransportIpVersion

interface TransportManager {
    /** Creates the transport for the given IP version. */
    fun setIpVersion(ipVersion: TransportIpVersion)

    /** The IP version of the open transport, null when none is open. */
    fun getIpVersion(): TransportIpVersion?

    fun shutdown()

    suspend fun closeTransport()

}
