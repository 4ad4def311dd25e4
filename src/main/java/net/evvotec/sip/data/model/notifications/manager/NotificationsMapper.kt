package net.evvotec.sip.data.model.notifications.manager

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.call.CallForwardingMapper
import net.evvotec.sip.domain.model.notifications.NotificationData
import net.evvotec.sip.domain.model.settings.callerid.CallerIdGroups
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * Builds the app's notifications from their data: [dataMapper] makes their intents and
 * [callForwardingMapper] the text of a forwarded call.
 */
class NotificationsMapper(
    val context: Context,
    val dataMapper: NotificationsDataMapper?,
    val callForwardingMapper: CallForwardingMapper?
) {

    val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.Notification, AppFeature.Common)

    /** Adds a button that sends [data], with the same request code as its notification. */
    fun addAction(builder: NotificationCompat.Builder, icon: Int, title: Int, data: NotificationData, requestCode: Int) {
        builder.addAction(icon, context.getString(title), dataMapper!!.createPendingIntent(data, requestCode, null, true))
    }

    /** "Name number", the caller line of a known caller. */
    fun getCallText(number: String?, name: String): String =
        context.getString(R.string.notification_call_text2, CallerIdGroups.getDisplayName(context, name), number)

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
