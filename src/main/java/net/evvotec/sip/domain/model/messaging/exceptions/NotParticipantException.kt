package net.evvotec.sip.domain.model.messaging.exceptions

/** The current user is not a participant of the chat. */
class NotParticipantException : Exception()
