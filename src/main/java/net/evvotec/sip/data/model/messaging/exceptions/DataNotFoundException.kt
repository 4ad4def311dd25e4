package net.evvotec.sip.data.model.messaging.exceptions

/** The requested messaging data is not in the local store. */
class DataNotFoundException(message: String?) : Exception(message)
