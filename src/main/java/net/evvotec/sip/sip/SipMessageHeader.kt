package net.evvotec.sip.sip

/**
 * SIP headers the app reads from incoming messages, by their header name.
 */
enum class SipMessageHeader(val headerName: String) {
    CALL_ID("Call-ID"),
    CISCO_GUID("Cisco-Guid"),
    DIVERSION_INFO("Diversion"),
    REMOTE_PARTY_ID("Remote-Party-ID"),
    X_FEATURE("X-Feature")
}
