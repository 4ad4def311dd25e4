package com.daldevo.usip.sdk.utils.network

/**
 * IP versions the local network offers: IPv4 only, IPv6 only, or both (dual stack).
 */
enum class SupportedIPVersion {
    V4,
    V6,
    DUAL_STACK
}
