package net.evvotec.sip.sip

/**
 * The Diversion header of an incoming call: who diverted it and why.
 */
data class DiversionInfo(val name: String, val number: String)
