package net.evvotec.sip.domain.repository.notifications

import android.app.Notification

import java.util.ArrayList

import net.evvotec.sip.domain.model.call.RingingCallNotificationState
import net.evvotec.sip.domain.model.gcm.VoicemailGcmData
import net.evvotec.sip.domain.model.service.ForegroundServiceNotification

interface INotificationsRepository {
    fun createNotification(
        channelId: Int,
        importance: Int
    ): Notification

    fun cancelNotification(notificationId: Int)

    fun showVoicemailNotification(voicemailData: VoicemailGcmData, id: Int)

    fun showMissedCallNotification()

    fun clearAllNotifications()

    /**
     * Both title and content may be null.
     */
    fun showMessageNotification(title: String?, content: String?)

    /**
     * This requires a concrete ArrayList of call ids, not just any List.
     */
    fun createForegroundNotification(
        notificationId: Int,
        callIds: ArrayList<String>
    ): ForegroundServiceNotification

    fun stopForegroundNotification()

    /**
     * This returns the same ForegroundServiceNotification type as createForegroundNotification.
     */
    fun createCallNotification(
        hideName: Boolean,
        answerMode: RingingCallNotificationState
    ): ForegroundServiceNotification

    fun dismissCallNotification()
    fun hideNotifications()
}
