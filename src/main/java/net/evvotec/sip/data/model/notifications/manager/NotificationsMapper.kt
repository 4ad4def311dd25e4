package net.evvotec.sip.data.model.notifications.manager

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.call.CallForwardingMapper

/**
 * Builds the app's notifications from their data: [dataMapper] makes their intents and
 * [callForwardingMapper] the text of a forwarded call.
 */
class NotificationsMapper(
    val context: Context,
    val dataMapper: NotificationsDataMapper?,
    val callForwardingMapper: CallForwardingMapper?
) {

    /** The quiet notification a call service shows in the foreground until it has a call to show. */
    fun createDefaultNotification(): Notification =
        NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_phone_active)
            .setContentTitle(context.getString(R.string.notification_channel_call_active_title))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .build()

    private companion object {
        /** The channel the call services create before asking for this notification. */
        const val DEFAULT_CHANNEL_ID = "active_call"
    }
}
