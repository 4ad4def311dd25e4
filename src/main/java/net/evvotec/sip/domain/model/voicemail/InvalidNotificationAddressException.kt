package net.evvotec.sip.domain.model.voicemail

/** Voicemail notifications are on but no valid address to send them to is set. */
class InvalidNotificationAddressException : Exception("Voicemail notification address is missing")
