/*
 * Lazily creates and keeps one analytics object per AnalyticsType for each of the user, event and
 * performance roles, passing the shared logger to the component provider.
 */
package com.daldevo.uanalytics

import com.daldevo.uanalytics.event.IEventAnalytics
import com.daldevo.uanalytics.performance.IPerformanceAnalytics
import com.daldevo.uanalytics.user.IUserAnalytics
import com.daldevo.uanalytics.utils.log.Logger

class AnalyticsStorage(
    val logger: Logger,
    val componentProvider: AnalyticsComponentProviderImpl
) {
    val userAnalyticsCache = linkedMapOf<AnalyticsType, IUserAnalytics>()
    val eventAnalyticsCache = linkedMapOf<AnalyticsType, IEventAnalytics>()
    val performanceAnalyticsCache = linkedMapOf<AnalyticsType, IPerformanceAnalytics>()

    fun getEventAnalytics(analyticsType: AnalyticsType): IEventAnalytics {
        // getOrPut calls the provider only on the first request for a type; later calls return
        // that same instance, so state such as a reset or a feature set persists between calls.
        return eventAnalyticsCache.getOrPut(analyticsType) {
            componentProvider.createEventAnalytics(analyticsType, logger)
        }
    }

    fun getUserAnalytics(analyticsType: AnalyticsType): IUserAnalytics {
        return userAnalyticsCache.getOrPut(analyticsType) {
            componentProvider.createUserAnalytics(analyticsType, logger)
        }
    }

    fun getPerformanceAnalytics(analyticsType: AnalyticsType): IPerformanceAnalytics {
        return performanceAnalyticsCache.getOrPut(analyticsType) {
            componentProvider.createPerformanceAnalytics(analyticsType, logger)
        }
    }

}
