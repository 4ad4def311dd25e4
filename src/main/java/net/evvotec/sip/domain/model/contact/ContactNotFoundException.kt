/*
 * A NoSuchElementException for a missing contact; any given cause is attached through initCause.
 */
package net.evvotec.sip.domain.model.contact

class ContactNotFoundException @JvmOverloads constructor(
    message: String? = null,
    cause: Throwable? = null
) : NoSuchElementException(message) {
    init {
        if (cause != null) initCause(cause)
    }
}
