/*
 * Reports whether the user lets this app post notifications, as the system's notification settings
 * say, read through the AndroidX compatibility wrapper.
 */
package net.evvotec.sip.data.repository.notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import net.evvotec.sip.domain.repository.notifications.INotificationsSystemSettingsRepository

class NotificationsSystemSettingsRepository(private val context: Context) : INotificationsSystemSettingsRepository {
    override fun isNotificationsEnabled(): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
