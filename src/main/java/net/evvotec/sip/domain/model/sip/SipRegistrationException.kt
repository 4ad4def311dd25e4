package net.evvotec.sip.domain.model.sip

/**
 * A failed SIP registration.
 */
sealed class SipRegistrationException(message: String?) : Exception(message) {

    /** The registrar or the stack answered with [errorCode]. */
    class RegistrationError(val errorCode: Int, message: String?) :
        SipRegistrationException("Registration error $errorCode: $message")
}
