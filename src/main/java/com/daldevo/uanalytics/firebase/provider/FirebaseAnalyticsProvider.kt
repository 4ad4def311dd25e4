/*
 * Reads the Firebase Analytics instance held by FirebaseInitializer on each call, returning
 * whatever is stored there, including null.
 */
package com.daldevo.uanalytics.firebase.provider

import com.google.firebase.analytics.FirebaseAnalytics
import com.daldevo.uanalytics.base.AnalyticsProvider
import com.daldevo.uanalytics.firebase.FirebaseInitializer

class FirebaseAnalyticsProvider : AnalyticsProvider<FirebaseAnalytics> {
	override fun get(): FirebaseAnalytics? {
		return FirebaseInitializer.firebaseAnalytics
	}
}
