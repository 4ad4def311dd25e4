/*
 * Decides after a call whether to ask the user to rate it. The check is throttled by a timestamp
 * kept in global storage and a period in hours from app configuration. When the dialog is due, the
 * given call statistics are saved as an analytics batch and pending analytics are cleared.
 * Analytics info and chosen ratings go straight to the call analytics repository.
 */
package net.evvotec.sip.domain.interactors.call

import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.sip.CallAnalyticsInfo
import net.evvotec.sip.domain.repository.call.ICallAnalyticsRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.service.CallStatistics
import net.evvotec.sip.utils.time.ITime

@UserScope
class CallRatingInteractor(
    private val globalStorage: IGlobalStorage,
    private val time: ITime,
    private val appConfigRepository: IAppConfigRepository,
    private val callAnalyticsRepository: ICallAnalyticsRepository
) : ICallRatingInteractor {

    override fun sendCallAnalytics(info: CallAnalyticsInfo) =
        callAnalyticsRepository.sendCallAnalytics(info)

    override fun shouldShowRatingDialog(callStats: List<CallStatistics>): Boolean {
        val activeCall = callStats.any { it.isActive }
        // Runs only while at least one given call is active; otherwise storage and analytics are
        // left untouched.
        if (activeCall) {
            val lastBatchTimeStamp = globalStorage.getLastCallAnalyticsBatchSentTimeStamp()
            // The first time only the timestamp is stored; afterwards a dialog is shown once per configured number of hours
            val shouldSend = if (lastBatchTimeStamp <= 0) {
                globalStorage.setLastCallAnalyticsBatchSentTimeStamp(time.currentTimeMillis())
                false
            } else {
                val batchSize = appConfigRepository.getCallRatingDialogPeriodHours()
                val callBatchMillis = TimeUnit.HOURS.toMillis(batchSize.toLong())

                // With a 24-hour period and now at 100,000,000 ms, the cutoff is 13,600,000. A
                // stored 10,000,000 is older, so the timestamp becomes now and the dialog is due.
                // A stored 20,000,000 is newer, so the result is false.
                if (lastBatchTimeStamp < time.currentTimeMillis() - callBatchMillis) {
                    globalStorage.setLastCallAnalyticsBatchSentTimeStamp(time.currentTimeMillis())
                    true
                } else {
                    false
                }
            }
            if (shouldSend) {
                // Runs only on the path that reset the timestamp. The batch is saved before
                // clearAnalytics is called.
                callAnalyticsRepository.saveAnalyticsBatch(callStats)
                callAnalyticsRepository.clearAnalytics()
            }
            return shouldSend
        }
        return false
    }

    override fun saveCallRating(rating: Int) {
        callAnalyticsRepository.trackCallState(rating)
    }
}
