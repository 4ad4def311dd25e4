/*
 * Transports a SIP connection may use; SipTransportTypeMapper maps each to the SDK's.
 */
package net.evvotec.sip.domain.model.sip

enum class SipTransportType { UDP, TCP, TLS }
