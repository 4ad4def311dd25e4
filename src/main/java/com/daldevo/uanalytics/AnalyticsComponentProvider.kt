/*
 * Declares the factory that builds the performance, event and user analytics for one
 * AnalyticsType, each given the caller's logger.
 */
package com.daldevo.uanalytics

import com.daldevo.uanalytics.event.IEventAnalytics
import com.daldevo.uanalytics.performance.IPerformanceAnalytics
import com.daldevo.uanalytics.user.IUserAnalytics
import com.daldevo.uanalytics.utils.log.Logger

interface AnalyticsComponentProvider {
    fun createPerformanceAnalytics(type: AnalyticsType, logger: Logger): IPerformanceAnalytics
    fun createEventAnalytics(type: AnalyticsType, logger: Logger): IEventAnalytics
    fun createUserAnalytics(type: AnalyticsType, logger: Logger): IUserAnalytics
}
