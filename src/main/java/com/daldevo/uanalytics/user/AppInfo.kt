/*
 * Holds the app name, version and environment reported to user analytics.
 */
package com.daldevo.uanalytics.user

data class AppInfo(
    val appName: String,
    val appVersion: String,
    val appEnvironment: String
)
