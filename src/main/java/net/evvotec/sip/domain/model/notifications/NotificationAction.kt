package net.evvotec.sip.domain.model.notifications

/** What a notification's tap, button or dismissal asks the app to do. */
enum class NotificationAction {
    FRAGMENT_CHAT,
    FRAGMENT_MESSAGES,
    FRAGMENT_VOICEMAILS,
    FRAGMENT_CALLS_HISTORY,
    START_CALL_BY_MESSAGE,
    START_CALL_BY_VOICEMAIL,
    START_CALL_BY_MISSED_CALL,
    FAST_REPLY,
    UPDATE_CHAT_NOTIFICATION_READ,
    CLEAR_UNREAD_VOICEMAILS_COUNT,
    UPDATE_MISSED_CALLS_TIME
}
