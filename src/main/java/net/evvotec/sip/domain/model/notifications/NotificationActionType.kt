package net.evvotec.sip.domain.model.notifications

/** Which component a notification's pending intent goes to. */
enum class NotificationActionType {
    MAIN,
    CALL,
    SIP_SERVICE,
    NOTIFICATION,
    EMPTY
}
