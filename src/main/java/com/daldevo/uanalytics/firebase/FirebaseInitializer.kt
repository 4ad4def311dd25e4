package com.daldevo.uanalytics.firebase

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Holds the FirebaseAnalytics instance once the app has initialized it; null before that.
 */
object FirebaseInitializer {
	@Volatile
	var firebaseAnalytics: FirebaseAnalytics? = null

	fun init(context: Context) {
		firebaseAnalytics = FirebaseAnalytics.getInstance(context)
	}
}
