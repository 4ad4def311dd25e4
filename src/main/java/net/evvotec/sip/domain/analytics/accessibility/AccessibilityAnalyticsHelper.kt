package net.evvotec.sip.domain.analytics.accessibility

import android.content.ContentResolver
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.CaptioningManager
import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import net.evvotec.sip.domain.analytics.AnalyticsHelper

/**
 * Reports the device's accessibility settings, read from the system's accessibility and captioning
 * managers and from the secure and system settings.
 */
class AccessibilityAnalyticsHelper(
    analytics: IAnalytics,
    val accessibilityManager: AccessibilityManager,
    val captioningManager: CaptioningManager,
    private val contentResolver: ContentResolver,
) : AnalyticsHelper(analytics) {

    /** Sends [event] when the secure setting [key] is on; a missing setting counts as off. */
    fun sendSecureFlagEnabled(key: String, event: EventNames) {
        if (Settings.Secure.getInt(contentResolver, key, 0) == 1) {
            analytics.logEvent(Event.Builder(event).build(), null)
        }
    }

    /** Sends [event] with the secure setting's value; nothing when the setting is missing. */
    fun sendSecureIntSetting(key: String, event: EventNames) {
        val value = Settings.Secure.getString(contentResolver, key)?.toIntOrNull() ?: return
        analytics.logEvent(Event.Builder(event).apply { putParam(ParamNames.VALUE, value) }.build(), null)
    }

    fun sendSystemFlagEnabled(key: String, event: EventNames) {
        if (Settings.System.getInt(contentResolver, key, 0) == 1) {
            analytics.logEvent(Event.Builder(event).build(), null)
        }
    }

    fun sendSystemFloatSetting(key: String, event: EventNames) {
        val value = Settings.System.getString(contentResolver, key)?.toFloatOrNull() ?: return
        analytics.logEvent(Event.Builder(event).apply { putParam(ParamNames.VALUE, value) }.build(), null)
    }
}
