/*
 * Holds app language, network condition and UI mode for user analytics.
 */
package com.daldevo.uanalytics.user

data class EnvInfo(
    val appLanguage: String,
    val network: String,
    val uiMode: String
)
