package net.evvotec.sip.domain.model.sip

/**
 * Why the SIP unregistration did not finish.
 */
enum class UnregistrationFailureReason {
    /** The stack failed to unregister. */
    Common,

    /** The registration came back before the unregistration finished. */
    REGISTRATION_RESTORED,
}
