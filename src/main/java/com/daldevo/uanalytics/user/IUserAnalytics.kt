package com.daldevo.uanalytics.user

/**
 * Firebase, Pendo, log and group variants implement this; the group forwards each call to its
 * members.
 */
interface IUserAnalytics {
    /**
     * Get enabled state of user analytics
     */
    val isEnabled: Boolean

    /**
     * Reset user analytics configuration
     */
    fun reset()

    /**
     * Update user feature set
     */
    fun updateUserFeatureSet(userFeatureSet: List<String>)

    /**
     * Configure user analytics
     */
    fun configure(configuration: Configuration)
}
