/*
 * Pendo user analytics base that is enabled unless a subclass overrides isEnabled and ignores
 * feature-set updates by default; its property key names are built once, on first use, from the
 * prefix.
 */
package com.daldevo.uanalytics.user

import com.daldevo.uanalytics.utils.log.Logger

abstract class BasePendoUserAnalytics(val logger: Logger) : IUserAnalytics {
    val prefix = "uma_"
    val configurationKeys: ConfigurationKeys by lazy { ConfigurationKeys(prefix) }
    override val isEnabled: Boolean = true
    override fun updateUserFeatureSet(userFeatureSet: List<String>) {
    }

    class ConfigurationKeys(prefix:String) {
        val appNameKey = "${prefix}app_name"
        val appVersionKey = "${prefix}app_version"
        val appEnvironmentKey = "${prefix}app_environment"
        val appLanguageKey = "${prefix}app_language"
        val deviceTypeKey = "${prefix}device_type"
        val deviceModelKey = "${prefix}device_model"
        val deviceOsKey = "${prefix}device_os"
        val networkConditionKey = "${prefix}network_condition"
        val uiModeKey = "${prefix}ui_mode"
        /**
         * Unlike the keys above, these two get no prefix: appNameKey is uma_app_name, but this one
         * is user_display_name.
         */
        val userDisplayNameKey = "user_display_name"
        val userFeatureSetKey = "user_feature_set"
    }
}
