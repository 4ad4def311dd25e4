package net.evvotec.sip.domain.repository.notifications

/** Removes every chat message notification (on logout). */
interface IMessageNotificationsCleaner {
    fun clearAllNotifications()
}
