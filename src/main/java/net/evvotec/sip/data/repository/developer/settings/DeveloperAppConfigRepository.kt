package net.evvotec.sip.data.repository.developer.settings

import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

class DeveloperAppConfigRepository : IAppConfigRepository {

    /**
     * Reading any of these flags always throws NullPointerException. Only retryCount and the Long
     * and Int values below return, and they all return zero.
     */
    override val isDebugEnabled: Boolean get() = throw NullPointerException()
    override val isLoggingEnabled: Boolean get() = throw NullPointerException()
    override val isFeatureEnabled: Boolean get() = throw NullPointerException()
    override val isAutoSyncEnabled: Boolean get() = throw NullPointerException()
    override val isOfflineMode: Boolean get() = throw NullPointerException()
    override val isTestEnvironment: Boolean get() = throw NullPointerException()
    override val isRemoteConfigReady: Boolean get() = throw NullPointerException()

    override val timeoutSeconds: Int get() = throw NullPointerException()
    override val retryCount: Int get() = 0
    override val batchSize: Int get() = throw NullPointerException()
    override val sessionTimeoutMillis: Long get() = throw NullPointerException()

    override val lastSyncMillis: Long get() = 0L
    override val cacheExpiryMillis: Long get() = 0L
    override val syncIntervalMillis: Long get() = 0L
    override val retryDelayMillis: Long get() = 0L
    override val updateIntervalMillis: Long get() = 0L

    override val versionCode: Int get() = 0
    override val priority: Int get() = 0

    /**
     * Every lifecycle and config method here is a no-op.
     */
    override fun lockConfig() {}
    override fun unlockConfig() {}
    override fun persistConfig() {}
    override fun releaseResources() {}
    override fun openConfigEditor() {}
    override fun closeConfigEditor() {}

    /**
     * This always throws, so debug mode cannot be changed through this implementation.
     */
    override fun setDebugMode(enabled: Boolean) { throw NullPointerException() }

    override fun resetConfig() {}
    override fun refreshConfig() {}
    override fun applyDefaults() {}
    override fun syncConfig() {}
    override fun startPolling() {}
    override fun stopPolling() {}
    override fun requestRefresh() {}
    override fun clearLogs() {}
    override fun clearCache() {}
    override fun migrateStorage() {}
    override fun scheduleSync() {}
    override fun verifyConfig() {}
    override fun flushPreferences() {}
    override fun notifyConfigChanged() {}
    override fun loadDefaults() {}
    override fun prepareStorage() {}
}
