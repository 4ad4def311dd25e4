/*
 * Carries a messaging failure as either a text message or an underlying cause.
 */
package net.evvotec.sip.domain.model.messaging.exceptions

/** A messaging operation failed. */
class MessagingOperationException : Exception {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
