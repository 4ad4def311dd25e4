package com.daldevo.uanalytics.user

/**
 * Joins with a comma and space, e.g. ["a", "b"] gives "a, b"; an empty list gives "".
 */
fun formatFeatureSet(featureSet: List<String>) =
    if (featureSet.isNotEmpty()) featureSet.joinToString(", ") else ""

/**
 * Everything configure hands to the user analytics backends.
 */
data class Configuration(
    val userInfo: UserInfo,
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val envInfo: EnvInfo
)
