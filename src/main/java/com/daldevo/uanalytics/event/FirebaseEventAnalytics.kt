/*
 * Delivers the already truncated event name and its parameters to Firebase Analytics. The instance
 * is fetched from the provider on every send rather than held, so an instance that is stored later
 * is picked up on the next event.
 */
package com.daldevo.uanalytics.event

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.daldevo.uanalytics.base.AnalyticsProvider
import com.daldevo.uanalytics.firebase.provider.FirebaseAnalyticsProvider
import com.daldevo.uanalytics.utils.log.Logger
import com.daldevo.uanalytics.utils.log.ULogType

/**
 * Sends a user-defined event.
 */
internal class FirebaseEventAnalytics(
        logger: Logger,
        analyticsProvider: FirebaseAnalyticsProvider
) : BaseFirebaseEventAnalytics(logger) {

	private val analyticsProvider: AnalyticsProvider<FirebaseAnalytics> = analyticsProvider
	
	override fun sendEvent(eventName: String, params: Map<String, Any?>) {

		val firebaseAnalytics = analyticsProvider.get()
		// With no instance the event is dropped after one log line; nothing is queued or retried.
		if (firebaseAnalytics == null) {
			logger.logType(ULogType.Event.instance, "logEvent: Invalid firebaseAnalytics instance! eventName=$eventName")
			return
		}

		firebaseAnalytics.logEvent(
				eventName,
				bundleOf(*params.toList().toTypedArray())
		)
	}
}
