package net.evvotec.sip.data.model.notifications.manager

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import net.evvotec.sip.domain.model.notifications.NotificationActionType
import net.evvotec.sip.domain.model.notifications.NotificationData

/** The intent extra a notification's data travels under. */
const val EXTRA_NOTIFICATION_DATA = "net.evvotec.sip.extra.NOTIFICATION_DATA"

private const val MAIN_ACTIVITY = "net.evvotec.sip.ui.MainActivity"

/** The broadcast a notification's non-UI actions (dismissal, quick reply) are sent as. */
const val ACTION_NOTIFICATION = "net.evvotec.sip.action.NOTIFICATION"

/**
 * Turns notification data into the pending intents a notification fires: MAIN and CALL open the
 * main screen, which reads the data back with [getNotificationData]; the others are broadcast to
 * the app.
 */
class NotificationsDataMapper(private val context: Context) {

    /**
     * [immutable] is false only where the system must fill the intent in (a quick reply's
     * RemoteInput).
     */
    fun createPendingIntent(data: NotificationData, requestCode: Int, extras: Bundle? = null, immutable: Boolean = true): PendingIntent {
        val intent = when (data.type) {
            NotificationActionType.MAIN, NotificationActionType.CALL ->
                Intent().setClassName(context, MAIN_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            else -> Intent(ACTION_NOTIFICATION).setPackage(context.packageName)
        }
        // The action goes into the intent's action too (for broadcasts, into the request code), so two
        // notifications with the same request code but different actions do not share one pending intent.
        intent.action = intent.action ?: "notification_action:${data.type}:${data.action}"
        intent.putExtra(EXTRA_NOTIFICATION_DATA, data)
        extras?.let(intent::putExtras)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            if (immutable) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_MUTABLE
        return when (data.type) {
            NotificationActionType.MAIN, NotificationActionType.CALL -> PendingIntent.getActivity(context, requestCode, intent, flags)
            else -> PendingIntent.getBroadcast(context, 31 * requestCode + "${data.type}:${data.action}".hashCode(), intent, flags)
        }
    }

    /** A pending intent that opens the screen [intent] names. */
    fun toActivityPendingIntent(intent: Intent): PendingIntent =
        PendingIntent.getActivity(context, intent.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /** A pending intent that hands [intent] (a call command) to its service. */
    fun toActionPendingIntent(intent: Intent): PendingIntent =
        PendingIntent.getService(context, intent.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    companion object {
        @JvmStatic
        fun createContentIntent(mapper: NotificationsDataMapper, data: NotificationData, id: Int): PendingIntent =
            mapper.createPendingIntent(data, id, null, true)
    }
}

/** The notification data an intent opened from a notification carries, or null. */
fun getNotificationData(intent: Intent?): NotificationData? =
    intent?.getSerializableExtra(EXTRA_NOTIFICATION_DATA) as? NotificationData

fun getChatJid(data: NotificationData): String? = data.extras["chat_jid"] as? String

fun getPhoneNumber(data: NotificationData): String? = data.extras["number"] as? String
