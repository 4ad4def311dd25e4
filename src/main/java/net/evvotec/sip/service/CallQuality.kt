package net.evvotec.sip.service

/**
 * Quality of a call's audio, from its MOS. The back-to-call bar reads the ordinal: the first two
 * show good, then fair, poor and undefined.
 */
enum class CallQuality { HIGH, MEDIUM, LOW, UNACCEPTABLE, NOT_READY }
