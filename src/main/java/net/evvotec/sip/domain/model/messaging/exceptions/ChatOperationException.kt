package net.evvotec.sip.domain.model.messaging.exceptions

/** A chat or channel operation failed. */
class ChatOperationException(message: String?) : Exception(message)
