/*
 * Builds a new analytics object on every call: FIREBASE and PENDO get implementations backed by
 * their SDK wrappers, and LOG gets logger-only ones. Each call also constructs a fresh
 * FirebasePerformanceProvider, FirebaseAnalyticsProvider or PendoImpl, so AnalyticsStorage caches
 * the results to build each type once.
 */
package com.daldevo.uanalytics

import com.daldevo.uanalytics.event.FirebaseEventAnalytics
import com.daldevo.uanalytics.event.IEventAnalytics
import com.daldevo.uanalytics.event.LogEventAnalytics
import com.daldevo.uanalytics.event.PendoEventAnalytics
import com.daldevo.uanalytics.firebase.provider.FirebaseAnalyticsProvider
import com.daldevo.uanalytics.pendo.PendoImpl
import com.daldevo.uanalytics.performance.FirebasePerformanceAnalytics
import com.daldevo.uanalytics.performance.IPerformanceAnalytics
import com.daldevo.uanalytics.performance.LogPerformanceAnalytics
import com.daldevo.uanalytics.performance.PendoPerformanceAnalytics
import com.daldevo.uanalytics.performance.provider.FirebasePerformanceProvider
import com.daldevo.uanalytics.user.FirebaseUserAnalytics
import com.daldevo.uanalytics.user.IUserAnalytics
import com.daldevo.uanalytics.user.LogUserAnalytics
import com.daldevo.uanalytics.user.PendoUserAnalytics
import com.daldevo.uanalytics.utils.log.Logger

class AnalyticsComponentProviderImpl : AnalyticsComponentProvider {

    override fun createPerformanceAnalytics(type: AnalyticsType, logger: Logger): IPerformanceAnalytics {
        return when (type) {
            // The outer when has no else, so it compiles only while FIREBASE, PENDO and LOG cover
            // every AnalyticsType; a new type must be added here and in both factories below.
            AnalyticsType.FIREBASE, AnalyticsType.PENDO -> when (type) {
                AnalyticsType.FIREBASE -> FirebasePerformanceAnalytics(logger, FirebasePerformanceProvider())
                // The PENDO performance analytics receives no logger, unlike the FIREBASE one.
                AnalyticsType.PENDO -> PendoPerformanceAnalytics(PendoImpl())
                else -> throw IllegalArgumentException("Unexpected AnalyticsType:$type")
            }
            AnalyticsType.LOG -> LogPerformanceAnalytics(logger)
        }
    }

    override fun createEventAnalytics(type: AnalyticsType, logger: Logger): IEventAnalytics {
        return when (type) {
            AnalyticsType.FIREBASE, AnalyticsType.PENDO -> when (type) {
                // Event and user analytics for FIREBASE each get their own
                // FirebaseAnalyticsProvider, since every factory call creates a new one.
                AnalyticsType.FIREBASE -> FirebaseEventAnalytics(logger, FirebaseAnalyticsProvider())
                AnalyticsType.PENDO -> PendoEventAnalytics(PendoImpl())
                else -> throw IllegalArgumentException("Unexpected AnalyticsType:$type")
            }
            AnalyticsType.LOG -> LogEventAnalytics(logger)
        }
    }

    override fun createUserAnalytics(type: AnalyticsType, logger: Logger): IUserAnalytics {
        return when (type) {
            AnalyticsType.FIREBASE, AnalyticsType.PENDO -> when (type) {
                AnalyticsType.FIREBASE -> FirebaseUserAnalytics(logger, FirebaseAnalyticsProvider())
                // The PENDO user analytics receives the logger, while the PENDO event and
                // performance versions do not.
                AnalyticsType.PENDO -> PendoUserAnalytics(logger, PendoImpl())
                else -> throw IllegalArgumentException("Unexpected AnalyticsType:$type")
            }
            AnalyticsType.LOG -> LogUserAnalytics(logger)
        }
    }

}
