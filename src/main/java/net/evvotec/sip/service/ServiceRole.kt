package net.evvotec.sip.service

/**
 * What a call service runs in the foreground for: CALL for an active call (phone call, camera and
 * microphone), COMMUNICATION for a ringing call (no microphone yet).
 */
enum class ServiceRole { CALL, COMMUNICATION }
