package com.daldevo.usip.sdk.utils.network

/**
 * IP version of one SIP transport.
 */
enum class TransportIpVersion {
    V4,
    V6;

    override fun toString(): String = if (this == V4) "v4" else "v6"
}
