package net.evvotec.sip.domain.model.sip

/**
 * The IP version the SIP registration went over.
 */
enum class SipIpVersion {
    V4,
    V6,
    DUAL,
}
