/*
 * Contract for post-call rating: sending call analytics, deciding from call statistics whether the
 * rating dialog is due, and saving the chosen rating.
 */
package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.sip.CallAnalyticsInfo
import net.evvotec.sip.service.CallStatistics

interface ICallRatingInteractor {

    fun sendCallAnalytics(info: CallAnalyticsInfo): Completable

    fun shouldShowRatingDialog(callStats: List<CallStatistics>): Boolean

    fun saveCallRating(rating: Int)
}
