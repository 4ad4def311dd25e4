package net.evvotec.sip.domain.interactors.fcm

import javax.inject.Inject
import net.evvotec.sip.di.application.user.fcm.FcmScope
import net.evvotec.sip.domain.repository.call.ICallHistoryRepository
import net.evvotec.sip.domain.repository.call.IRejectedCallsRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository
import net.evvotec.sip.gcm.FcmProcessingResult

/**
 * A missed-call push refreshes the call history; unless the user rejected that call here, it counts
 * as missed (the calls section's badge) and its notification shows unless silent mode is on.
 */
@FcmScope
class MissedCallNotificationsProcessor @Inject constructor(
    private val callHistoryRepository: ICallHistoryRepository,
    private val rejectedCallsRepository: IRejectedCallsRepository,
    private val notificationsRepository: INotificationsRepository,
    private val silentModeRepository: ISilentModeRepository
) {
    fun process(fromNumber: String, toNumber: String): FcmProcessingResult {
        callHistoryRepository.refreshHistory()
        if (rejectedCallsRepository.isRejectedCall(fromNumber, toNumber)) {
            rejectedCallsRepository.removeRejectedCall(fromNumber, toNumber)
            return FcmProcessingResult.NOT_DISPLAYED
        }
        callHistoryRepository.incrementMissedCallsCount()
        if (silentModeRepository.isSilentModeActive()) return FcmProcessingResult.NOT_DISPLAYED
        notificationsRepository.showMissedCallNotification()
        return FcmProcessingResult.DISPLAYED
    }
}
