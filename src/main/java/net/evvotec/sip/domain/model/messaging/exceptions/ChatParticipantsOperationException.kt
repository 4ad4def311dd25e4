package net.evvotec.sip.domain.model.messaging.exceptions

/** Changing a chat's participants failed. */
class ChatParticipantsOperationException : Exception()
