/*
 * Firebase user analytics base that is always enabled and ignores feature-set updates; both
 * members are final.
 */
package com.daldevo.uanalytics.user

import com.daldevo.uanalytics.utils.log.Logger

abstract class BaseFirebaseUserAnalytics(val logger: Logger) : IUserAnalytics {
    final override val isEnabled = true
    final override fun updateUserFeatureSet(userFeatureSet: List<String>) {
        // This is a stub
    }
}
