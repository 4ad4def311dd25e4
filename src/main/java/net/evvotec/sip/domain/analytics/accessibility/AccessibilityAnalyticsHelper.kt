package net.evvotec.sip.domain.analytics.accessibility

import android.view.accessibility.AccessibilityManager
import com.daldevo.uanalytics.IAnalytics
import net.evvotec.sip.domain.analytics.AnalyticsHelper

/**
 * Reports the device's accessibility settings, read from the system's accessibility manager.
 */
class AccessibilityAnalyticsHelper(
    analytics: IAnalytics,
    val accessibilityManager: AccessibilityManager,
) : AnalyticsHelper(analytics)
