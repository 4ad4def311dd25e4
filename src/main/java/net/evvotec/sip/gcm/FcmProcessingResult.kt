package net.evvotec.sip.gcm

/** What handling a push led to on screen. */
enum class FcmProcessingResult { DISPLAYED, UPDATED, DISMISSED, NOT_DISPLAYED }
