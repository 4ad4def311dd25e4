/*
 * Declares the app's Android notifications: transfer counts, voicemail, missed calls, messages,
 * the active-call foreground notification and the ringing-call notification. Both call builders
 * return a nullable ForegroundServiceNotification. Each has its own stop or dismiss call, beside
 * hiding, cancelling by id and clearing all.
 */
package net.evvotec.sip.domain.repository.notifications

import android.app.Notification

import java.util.ArrayList

import net.evvotec.sip.domain.model.call.ActiveCallNotificationState
import net.evvotec.sip.domain.model.call.RingingCallNotificationState
import net.evvotec.sip.domain.model.gcm.VoicemailGcmData
import net.evvotec.sip.domain.model.service.ForegroundServiceNotification

interface INotificationsRepository {
    /**
     * Takes the upload and download counts and may return no Notification.
     */
    fun createNotification(
        uploads: Int,
        downloads: Int
    ): Notification?

    fun cancelNotification(notificationId: Int)

    fun showVoicemailNotification(voicemailData: VoicemailGcmData, count: Int)

    fun showMissedCallNotification()

    fun clearAllNotifications()

    fun showMessageNotification(phoneNumber: String, clientName: String)

    /**
     * This requires a concrete ArrayList of the calls' states, not just any List.
     */
    fun createForegroundNotification(
        mainCallId: Int,
        states: ArrayList<ActiveCallNotificationState>
    ): ForegroundServiceNotification?

    fun stopForegroundNotification()

    fun createCallNotification(
        showFullScreen: Boolean,
        data: RingingCallNotificationState
    ): ForegroundServiceNotification?

    fun dismissCallNotification()
    fun hideNotifications()
}
