/*
 * Analytics helper for wake-lock events, created once per user scope and holding the app state
 * repository and an appState value.
 */
package net.evvotec.sip.service

import com.daldevo.uanalytics.IAnalytics
import javax.inject.Inject
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.analytics.AnalyticsHelper
import net.evvotec.sip.domain.repository.app.IAppStateRepository

@UserScope
class WakeLockAnalyticsHelper @Inject constructor(
    analytics: IAnalytics,
    internal val appStateRepository: IAppStateRepository
) : AnalyticsHelper(analytics) {
    /**
     * Starts at -1 until a value is assigned.
     */
    var appState: Int = -1
}
