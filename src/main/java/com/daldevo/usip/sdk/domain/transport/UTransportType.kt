package com.daldevo.usip.sdk.domain.transport

/**
 * SIP transport; [value] is the URI transport parameter.
 */
enum class UTransportType(val value: String) {
    UDP("udp"),
    TCP("tcp"),
    TLS("tls")
}
