/*
 * Decides how the rating of a finished call is reported, and queues reporting for later.
 * sendCallAnalytics checks the CallAnalyticsInfo in order. A rating of -1 sends nothing. A
 * multiple-call session goes only to the analytics helper. A single call with both ids goes to the
 * helper and is also posted to the REST API on the io scheduler. trackCallState reads back the
 * info stored by saveAnalyticsBatch, rebuilds it with the given state, and hands it as JSON to a
 * network-bound one-time SendCallRatingWorker.
 */
package net.evvotec.sip.data.repository.call

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.data.model.callrating.CallRating
import net.evvotec.sip.domain.analytics.SipAnalyticsHelper
import net.evvotec.sip.domain.model.sip.CallAnalyticsInfo
import net.evvotec.sip.domain.model.sip.SipAnalyticsMapper
import net.evvotec.sip.domain.repository.call.ICallAnalyticsRepository
import net.evvotec.sip.utils.extensions.deferCompletable
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.workers.SendCallRatingWorker
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.getLogger

class CallAnalyticsRepository(
    private val api: VoiceV2Api,
    private val sharedPrefs: ISharedPrefs,
    private val mapper: SipAnalyticsMapper,
    private val analyticsHelper: SipAnalyticsHelper,
    private val workManager: WorkManager
) : ICallAnalyticsRepository {

    private val logger: ILogger by getLogger(AppSoftwareLevel.App, AppFeature.User.Calls)

    /**
     * The when branches are checked top to bottom, so rating -1 wins even when isMultipleCalls is
     * true. For example, rating 4 with isMultipleCalls false and both ids set reaches the API
     * post, while the same rating with a null sipCallId returns an empty Completable after the
     * warning.
     */
    override fun sendCallAnalytics(info: CallAnalyticsInfo): Completable {
        val rating = info.rating
        info.apply {
            when {
                rating == -1 -> {
                    logger.warn("Sending call rating... There was no calls", null)
                    return CompletableEmpty.INSTANCE
                }

                // The helper call runs at once, outside any returned Completable. The branch then
                // falls out of the when to the final empty return, so no API request is made for
                // multiple calls.
                isMultipleCalls -> {
                    logger.info("Sending call rating... There was multiple calls", null)
                    analyticsHelper.sendCallRating(
                        rating,
                        duration,
                        true,
                        null
                    )
                }

                else -> {
                    logger.info("Sending call rating... There was one call", null)
                    // Both ids are needed to build CallRating, and this guard runs before the
                    // helper call, so a single call missing an id reaches neither analytics nor
                    // the API.
                    if (ciscoGuid == null || sipCallId == null) {
                        logger.warn("Tried to send call rating without ciscoGuid or/and sipCallId", null)
                        return CompletableEmpty.INSTANCE
                    }

                    logger.info("Send call rating for ciscoGuid '$ciscoGuid' and sip call id '$sipCallId', rating '$rating'", null)
                    analyticsHelper.sendCallRating(rating, duration, false, mos)
                    val callRating = CallRating(ciscoGuid!!, sipCallId!!, rating)
                    // The post is wrapped by deferCompletable and subscribed on the io scheduler;
                    // the helper call above has already run before the caller subscribes.
                    return api.postCallRating(callRating).deferCompletable()
                        .subscribeOn(Rx3Schedulers.ioScheduler())
                }
            }
        }
        return CompletableEmpty.INSTANCE
    }

    override fun clearAnalytics() {
        // Only sets the analyticsCleared flag; nothing is sent or enqueued here.
        sharedPrefs.analyticsCleared = true
    }

    override fun trackCallState(callState: Int) {
        // Does nothing when no info has been saved; otherwise the info is rebuilt with callState
        // in the fifth constructor position, keeping the other saved fields.
        sharedPrefs.callAnalyticsInfo?.run {
            val updatedInfo =
                CallAnalyticsInfo(ciscoGuid, sipCallId, duration, isMultipleCalls, callState, mos)
            val json = mapper.toJson(updatedInfo)
            // Sent later by a worker once a network connection is available
            val request =
                OneTimeWorkRequest.Builder(SendCallRatingWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setInitialDelay(10000, TimeUnit.MILLISECONDS)
                    .setInputData(
                        Data.Builder()
                            .putString("call_analytics_info_json", json)
                            .build()
                    )
                    .build()

            // The worker starts no sooner than 10000 ms after enqueueing and only while a network
            // is connected, and it gets the info under the call_analytics_info_json key; every
            // call to trackCallState enqueues a new, separate request.
            workManager.enqueue(listOf(request))
        }
    }

    override fun saveAnalyticsBatch(list: List<*>) {
        // The mapper converts the raw list and the result is stored through shared prefs; this is
        // the info trackCallState later reads back.
        sharedPrefs.saveCallAnalyticsInfo(mapper.toCallAnalyticsInfo(list))
    }
}
