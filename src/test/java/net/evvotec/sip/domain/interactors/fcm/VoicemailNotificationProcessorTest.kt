/*
 * Checks that VoicemailNotificationProcessor.process passes the push data and the count to
 * INotificationsRepository.showVoicemailNotification and reports DISPLAYED. The repository is an
 * anonymous object whose only working member records each voicemail call in `shown`; every other
 * member does nothing or returns null, so a different notification path would leave `shown` empty.
 */
package net.evvotec.sip.domain.interactors.fcm

import android.app.Notification
import java.util.ArrayList
import net.evvotec.sip.domain.model.call.ActiveCallNotificationState
import net.evvotec.sip.domain.model.call.RingingCallNotificationState
import net.evvotec.sip.domain.model.gcm.VoicemailGcmData
import net.evvotec.sip.domain.model.service.ForegroundServiceNotification
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.gcm.FcmProcessingResult
import org.junit.Assert.assertEquals
import org.junit.Test

/** A voicemail push shows the voicemail notification with the unheard count it carries. */
class VoicemailNotificationProcessorTest {

    /**
     * One entry per showVoicemailNotification call, in call order, pairing the data object with
     * the count.
     */
    private val shown = mutableListOf<Pair<VoicemailGcmData, Int>>()

    private val notifications = object : INotificationsRepository {
        override fun createNotification(uploads: Int, downloads: Int): Notification? = null
        override fun cancelNotification(notificationId: Int) = Unit
        // The only member with an effect; the assertion reads what it records.
        override fun showVoicemailNotification(voicemailData: VoicemailGcmData, count: Int) {
            shown += voicemailData to count
        }
        override fun showMissedCallNotification() = Unit
        override fun clearAllNotifications() = Unit
        override fun showMessageNotification(phoneNumber: String, clientName: String) = Unit
        override fun createForegroundNotification(
            mainCallId: Int,
            states: ArrayList<ActiveCallNotificationState>
        ): ForegroundServiceNotification? = null
        override fun stopForegroundNotification() = Unit
        override fun createCallNotification(
            showFullScreen: Boolean,
            data: RingingCallNotificationState
        ): ForegroundServiceNotification? = null
        override fun dismissCallNotification() = Unit
        override fun hideNotifications() = Unit
    }

    @Test
    fun voicemailPushIsShownWithItsCount() {
        val data = VoicemailGcmData(voicemailId = 7L, number = "+15550100", callerName = "Ann")

        // The count comes from the process argument (3), not from the data object.
        val result = VoicemailNotificationProcessor(notifications).process(data, 3)

        assertEquals(FcmProcessingResult.DISPLAYED, result)
        // Exactly one call with the same data and count 3; a second call or a changed count fails
        // this equality.
        assertEquals(listOf(data to 3), shown)
    }
}
