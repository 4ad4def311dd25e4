/*
 * Fans each call out to every wrapped backend in list order; an exception from one skips the rest.
 */
package com.daldevo.uanalytics.user

class GroupUserAnalytics(val analytics: List<IUserAnalytics>) : IUserAnalytics {

    override fun reset() {
        analytics.forEach { it.reset() }
    }

    override fun updateUserFeatureSet(userFeatureSet: List<String>) {
        analytics.forEach { it.updateUserFeatureSet(userFeatureSet) }
    }

    override fun configure(configuration: Configuration) {
        analytics.forEach { it.configure(configuration) }
    }

    /**
     * Enabled only if every backend is; an empty list counts as enabled.
     */
    override val isEnabled: Boolean
        get() = analytics.all { it.isEnabled }
}
