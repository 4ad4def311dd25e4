package net.evvotec.sip.domain.model.messaging.exceptions

/** The server has more reaction updates than one sync takes. */
class TooMuchReactionUpdatesException(cause: Throwable?) : Exception(cause)
