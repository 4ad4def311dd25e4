/*
 * Drives a Pendo session. configure flattens the configuration into a visitor-data map and starts
 * the session, reset ends it, and updateUserFeatureSet pushes the formatted feature set. The
 * sessionStarted flag records a successful start and serves as isEnabled, so this backend reports
 * disabled until a session has started.
 */
package com.daldevo.uanalytics.user

import com.daldevo.uanalytics.pendo.IPendo
import com.daldevo.uanalytics.utils.log.Logger
import com.daldevo.uanalytics.utils.log.ULogType

class PendoUserAnalytics(logger: Logger, val pendo: IPendo) : BasePendoUserAnalytics(logger) {

    private var sessionStarted = false

    override fun reset() {
        try {
            pendo.endSession()
            // Cleared only after endSession returns; if it throws, the flag keeps its prior value.
            sessionStarted = false
        } catch (e: Exception) {
            logger.logException("Pendo.endSession() failed", e)
        }
    }

    override fun updateUserFeatureSet(userFeatureSet: List<String>) {
        // Formatted as, e.g., [a, b] to "a, b"; this call is not wrapped in try, so an exception
        // from setVisitorData reaches the caller.
        val userData = hashMapOf<String, Any>(configurationKeys.userFeatureSetKey to formatFeatureSet(userFeatureSet))
        pendo.setVisitorData(userData)
    }

    override fun configure(configuration: Configuration) {
        // Eleven entries keyed by configurationKeys; an empty feature set is sent as an empty
        // string.
        val configMap = buildMap {
            val appInfoConfig = configuration.appInfo
            put(configurationKeys.appNameKey, appInfoConfig.appName)
            put(configurationKeys.appVersionKey, appInfoConfig.appVersion)
            put(configurationKeys.appEnvironmentKey, appInfoConfig.appEnvironment)
            val deviceInfoConfig = configuration.deviceInfo
            put(configurationKeys.deviceTypeKey, deviceInfoConfig.deviceType)
            put(configurationKeys.deviceModelKey, deviceInfoConfig.deviceModel)
            put(configurationKeys.deviceOsKey, deviceInfoConfig.deviceOS)
            val envInfoConfig = configuration.envInfo
            put(configurationKeys.appLanguageKey, envInfoConfig.appLanguage)
            put(configurationKeys.networkConditionKey, envInfoConfig.network)
            put(configurationKeys.uiModeKey, envInfoConfig.uiMode)
            val userInfoConfig = configuration.userInfo
            put(configurationKeys.userDisplayNameKey, userInfoConfig.displayName)
            put(
                configurationKeys.userFeatureSetKey,
                formatFeatureSet(userInfoConfig.userFeatureSet)
            )
        }

        try {
            val userInfoConfig = configuration.userInfo
            val visitorId = userInfoConfig.userIdentity
            val accountId = userInfoConfig.accountId
            pendo.startSession(visitorId, accountId, configMap)
            // Set only after startSession returns, so a failed start leaves isEnabled as it was.
            sessionStarted = true

            logger.log(ULogType.User.instance, "Pendo session has started with visitorId: $visitorId accountId: $accountId")

        } catch (e: Exception) {
            logger.logException("Pendo.startSession() failed", e)
        }
    }

    override val isEnabled: Boolean
        get() = sessionStarted
}
