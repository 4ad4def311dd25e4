/*
 * Pushes user identity, domain and email into Firebase Analytics and clears them on reset. Both
 * methods fetch the instance from the provider on every call. If it yields null, they log and
 * return without touching Firebase.
 */
package com.daldevo.uanalytics.user

import com.google.firebase.analytics.FirebaseAnalytics
import com.daldevo.uanalytics.firebase.provider.FirebaseAnalyticsProvider
import com.daldevo.uanalytics.utils.log.Logger
import com.daldevo.uanalytics.utils.log.ULogType

class FirebaseUserAnalytics(logger: Logger, val provider: FirebaseAnalyticsProvider) : BaseFirebaseUserAnalytics(logger) {
    override fun reset() {
        val analytics = provider.get() ?: run {
            logger.logType(
                ULogType.User.instance, "resetConfiguration: Invalid firebase instance!"
            )
            return
        }
        // Clears the user id and blanks both properties that configure may have set.
        analytics.setUserId(null)
        analytics.setUserProperty("user_domain", "")
        analytics.setUserProperty("user_email", "")
    }

    override fun configure(configuration: Configuration) {
        val analytics = provider.get() ?: run {
            logger.logType(
                ULogType.User.instance, "configure: Invalid firebase instance!"
            )
            return
        }
        val userInfoConfig = configuration.userInfo
        // Empty fields are skipped, so they leave any value set earlier in place rather than
        // clearing it.
        if (userInfoConfig.userIdentity.isNotEmpty()) {
            analytics.setUserId(userInfoConfig.userIdentity)
        }
        val userDomain = userInfoConfig.userDomain
        if (userDomain.isNotEmpty()) {
            analytics.setUserProperty("user_domain", userDomain)
        }
        val userEmail = userInfoConfig.userEmail
        if (userEmail.isNotEmpty()) {
            analytics.setUserProperty("user_email", userEmail)
        }
    }
}
