/*
 * Shows the voicemail notification for every voicemail push and reports it as displayed, with no
 * silent-mode or rejected-call check, unlike the missed-call path.
 */
package net.evvotec.sip.domain.interactors.fcm

import javax.inject.Inject
import net.evvotec.sip.di.application.user.fcm.FcmScope
import net.evvotec.sip.domain.model.gcm.VoicemailGcmData
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.gcm.FcmProcessingResult

/** A voicemail push shows the voicemail notification for the unheard count it carries. */
@FcmScope
class VoicemailNotificationProcessor @Inject constructor(
    private val notificationsRepository: INotificationsRepository
) {
    /**
     * count is the push's count field, 1 when absent, and is passed on unchanged.
     */
    fun process(data: VoicemailGcmData, count: Int): FcmProcessingResult {
        notificationsRepository.showVoicemailNotification(data, count)
        return FcmProcessingResult.DISPLAYED
    }
}
