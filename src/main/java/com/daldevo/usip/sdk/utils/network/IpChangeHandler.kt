package com.daldevo.usip.sdk.utils.network

/**
 * Moves the SIP transports and account to the new network when the connection changes.
 */
interface IpChangeHandler : InternetConnectionListener {
    fun clear()
}
