package com.daldevo.uanalytics

/**
 * The analytics backends; each has a user, event and performance implementation.
 */
enum class AnalyticsType {
    FIREBASE,
    PENDO,
    LOG
}
