package net.evvotec.sip.di.application

import android.content.Context
import com.daldevo.uanalytics.Analytics
import com.daldevo.uanalytics.AnalyticsComponentProviderImpl
import com.daldevo.uanalytics.AnalyticsStorage
import com.daldevo.uanalytics.AnalyticsTraceWrappersStorage
import com.daldevo.uanalytics.AnalyticsType
import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.event.GroupEventAnalytics
import com.daldevo.uanalytics.firebase.FirebaseInitializer
import com.daldevo.uanalytics.performance.GroupPerformanceAnalytics
import com.daldevo.uanalytics.user.GroupUserAnalytics
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import net.evvotec.sip.domain.analytics.AnalyticsLogger
import net.evvotec.sip.utils.analytics.MeetingModuleAnalytics

/**
 * Builds the app's one Analytics: Firebase, Pendo and the log, each group member taken from the
 * storage so that a call for one type reaches the same instance as the group. The meeting module's
 * analytics is pointed at it too.
 */
@Module
class AnalyticsModule {

    @Provides
    @Singleton
    fun provideAnalytics(context: Context): IAnalytics {
        FirebaseInitializer.init(context)
        val storage = AnalyticsStorage(AnalyticsLogger(), AnalyticsComponentProviderImpl())
        val types = AnalyticsType.values().toList()
        val analytics = Analytics(
            GroupUserAnalytics(types.map { storage.getUserAnalytics(it) }),
            GroupEventAnalytics(types.map { storage.getEventAnalytics(it) }),
            GroupPerformanceAnalytics(types.map { storage.getPerformanceAnalytics(it) }),
            storage,
            AnalyticsTraceWrappersStorage()
        )
        // The meeting module reports through the app's analytics.
        net.evvotec.logger.Analytics.init(MeetingModuleAnalytics(analytics))
        return analytics
    }
}
