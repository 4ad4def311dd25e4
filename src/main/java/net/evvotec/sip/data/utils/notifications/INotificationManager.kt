package net.evvotec.sip.data.utils.notifications

import android.app.Notification

/** Posts and removes the app's notifications and manages its notification channels. */
interface INotificationManager {
    fun dismissNotification(id: Int)
    fun dismissAllNotifications()
    fun dismissMissedCallNotifications()
    fun displayNotification(id: Int, notification: Notification)
    fun displayMissedCallNotification(id: Int, notification: Notification)
    fun hasNotification(id: String): Boolean
    fun hasNotificationChannel(id: String): Boolean
    fun removeNotificationChannels(channelsToRemove: ArrayList<String>, groupsToRemove: ArrayList<String>)
}
