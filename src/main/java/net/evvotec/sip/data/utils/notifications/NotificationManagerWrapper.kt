/*
 * Routes app notifications through NotificationManagerCompat and logs each display and dismissal.
 * Both display methods go through showNotification, which posts only while the user is logged in
 * or for id 1, and otherwise cancels that id. Missed-call notifications are posted under a fixed
 * tag, so dismissMissedCallNotifications can pick them out of the active notifications and cancel
 * only those. Channel and group queries and deletions go straight to the manager.
 */
package net.evvotec.sip.data.utils.notifications

import android.app.Notification
import androidx.core.app.NotificationManagerCompat
import net.evvotec.sip.CallScapeApp
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

class NotificationManagerWrapper(
    private val notificationManager: NotificationManagerCompat
) : INotificationManager {

    companion object {
        /**
         * Posting and cancelling missed-call notifications both use this tag, and the values must
         * match for a cancel to find the notification.
         */
        private const val MISSED_CALL_TAG = "missed_call"
    }

    private val logger: Logger =
        LoggerFactory.createLogger(AppSoftwareLevel.UI.Notification, AppFeature.Common)

    override fun dismissNotification(id: Int) {
        logger.info("Dismiss notification with id: $id")
        notificationManager.cancel(id)
    }

    override fun dismissAllNotifications() {
        logger.info("Dismiss all notifications.")
        notificationManager.cancelAll()
    }

    override fun dismissMissedCallNotifications() {
        logger.info("Dismiss notifications with tag: $MISSED_CALL_TAG")
        notificationManager.run {
            activeNotifications.forEach {
                if (it.tag == MISSED_CALL_TAG) {
                    // A notification posted with a tag is cancelled only when both that tag and
                    // its id are given, so cancel(id) alone would not remove it.
                    cancel(MISSED_CALL_TAG, it.id)
                }
            }
        }
    }

    override fun displayNotification(id: Int, notification: Notification) {
        showNotification(null, id, notification)
    }

    override fun displayMissedCallNotification(id: Int, notification: Notification) {
        showNotification(MISSED_CALL_TAG, id, notification)
    }

    /**
     * Looks up a notification channel group with the given id, not a posted notification.
     */
    override fun hasNotification(id: String): Boolean =
        notificationManager.getNotificationChannelGroup(id) != null

    override fun hasNotificationChannel(id: String): Boolean =
        notificationManager.getNotificationChannel(id) != null

    override fun removeNotificationChannels(channelsToRemove: ArrayList<String>, groupsToRemove: ArrayList<String>) {
        notificationManager.run {
            channelsToRemove.forEach(::deleteNotificationChannel)
            groupsToRemove.forEach(::deleteNotificationChannelGroup)
        }
    }

    private fun showNotification(tag: String?, id: Int, notification: Notification) {
        // The notification with id 1 is shown regardless of the login state
        if (CallScapeApp.isLoggedIn() || id == 1) {
            // The channel name is used only in the log line, and is null when no channel matches
            // the notification's channel id.
            val channelName = notificationManager.notificationChannels.find { it.id == notification.channelId }?.name

            logger.info("Display notification with id: $id, channel: $channelName")

            try {
                // A SecurityException is logged and swallowed, so callers see no failure.
                notificationManager.notify(tag, id, notification)
            } catch (ignore: SecurityException) {
                logger.error(ignore, "Display notification failed with SecurityException, id:$id, tag:$tag")
            }
        } else {
            logger.warning("Dismiss notification with id: $id because of logout.")
            dismissNotification(id)
        }
    }
}
