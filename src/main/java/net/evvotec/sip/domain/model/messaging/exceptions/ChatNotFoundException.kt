package net.evvotec.sip.domain.model.messaging.exceptions

/** No chat matches the request. */
class ChatNotFoundException(message: String?) : Exception(message)
