package net.evvotec.sip.domain.repository.notifications

/** Whether the system lets the app post notifications. */
interface INotificationsSystemSettingsRepository {
    fun isNotificationsEnabled(): Boolean
}
