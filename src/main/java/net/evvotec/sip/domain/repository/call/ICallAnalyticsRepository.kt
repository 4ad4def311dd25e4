/*
 * Declares sending call analytics as a Completable, saving a batch of untyped items, tracking
 * integer call states and clearing.
 */
package net.evvotec.sip.domain.repository.call

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.sip.CallAnalyticsInfo

interface ICallAnalyticsRepository {
    fun sendCallAnalytics(callInfo: CallAnalyticsInfo): Completable
    fun saveAnalyticsBatch(analytics: List<*>)
    fun trackCallState(callState: Int)
    fun clearAnalytics()
}
