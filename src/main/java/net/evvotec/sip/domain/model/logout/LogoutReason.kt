package net.evvotec.sip.domain.model.logout

/**
 * Why the user was logged out (tracked with the logout).
 */
sealed class LogoutReason(val name: String) {

    /** The user chose to log out. */
    object InitiatedByUser : LogoutReason("initiated_by_user")

    /** The session could not be confirmed (e.g. the user's account is gone). */
    object SessionCheckFailed : LogoutReason("session_check_failed")

    override fun toString(): String = name
}
